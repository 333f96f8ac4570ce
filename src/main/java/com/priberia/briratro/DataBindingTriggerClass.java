/*
 * Declares an empty public class with no fields or methods.
 */
package com.priberia.briratro;

public class DataBindingTriggerClass {

}
