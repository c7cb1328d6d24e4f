/*
 * Single-method callback that receives its input as an Android Bundle.
 */
package org.miravik.mrdanesh.tliftserviceworker.interfaces;

import android.os.Bundle;

public interface SearchFailures {
    void doSearch(Bundle bundle);
}
