/*
 * Declares the two outcomes a picture selection reports to its caller.
 */
package com.ralrovia.photoalbum;

public interface SelectPictureCallback {
    public void complete(String picFilePath);
    public void fail();
}
