package com.briratro.client.ui.workorder.attachments.pdf;
public class PdfActivity extends android.app.Activity { public static final String FILE="f";}
