/*
 * Assigns each bindable property name a distinct int id, 0 to 13 in alphabetical order, with _all
 * holding 0 ahead of the named properties.
 */
package com.priberia.briratro;

public class BR {
  public static final int _all = 0;

  public static final int addItem = 1;

  public static final int chevronVisible = 2;

  public static final int emptyStateSubtitle = 3;

  public static final int emptyStateTitle = 4;

  public static final int header = 5;

  public static final int icon = 6;

  public static final int infoTitle = 7;

  public static final int inputName = 8;

  public static final int label = 9;

  public static final int tabName = 10;

  public static final int tabNumber = 11;

  public static final int title = 12;

  public static final int toolbarTitle = 13;
}
