/*
 * Single-method callback that hands the listener one new integer value.
 */
package org.miravik.mrdanesh.tliftserviceworker.interfaces;

public interface OnPartValueChangeListener {
    public void valueChanged(int newValue);
}
