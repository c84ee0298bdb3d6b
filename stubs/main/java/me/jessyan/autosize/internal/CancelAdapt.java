// Stand-in for AndroidAutoSize's CancelAdapt (no registry serves the library): the marker an
// activity implements to opt out of screen adaptation. Nothing adapts screens here, so it only marks.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
