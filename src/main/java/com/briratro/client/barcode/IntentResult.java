package com.briratro.client.barcode;

/**
 * What a barcode scan returned.
 */
public class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    /**
     * @return the scanned text, or null when nothing was scanned
     */
    public String getContents() {
        return contents;
    }
}
