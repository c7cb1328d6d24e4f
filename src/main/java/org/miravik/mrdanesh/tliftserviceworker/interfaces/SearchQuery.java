package org.miravik.mrdanesh.tliftserviceworker.interfaces;

import android.os.Bundle;

/**
 * Search query interface. Receives the search parameters in a bundle.
 */

public interface SearchQuery {
    /**
     * Bundle keys must match between the caller that fills it and the implementer.
     */
    void handleSearch(Bundle bundle);
}
