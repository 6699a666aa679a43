/*
 * Stand-in for the me.sudar:zxing-orient library's scan result: the scanned text.
 */
package me.sudar.zxingorient;

public class ZxingOrientResult {

    private final String contents;

    ZxingOrientResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
