package com.briratro.client.ui.workorder.attachments.image;
public class ImageActivity extends android.app.Activity { public static final String FILE="f"; public static final String EDITABLE="e"; public static final String DELETABLE="d";}
