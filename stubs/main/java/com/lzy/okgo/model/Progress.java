// Stand-in for OkGo's download Progress (no registry serves the library): the public fields the
// app's download listeners read.
package com.lzy.okgo.model;

public class Progress {
    /** bytes written so far */
    public long currentSize;
    /** currentSize / total length, 0..1 (0 while the length is unknown) */
    public float fraction;
    /** why the download failed, for onError */
    public Throwable exception;
}
