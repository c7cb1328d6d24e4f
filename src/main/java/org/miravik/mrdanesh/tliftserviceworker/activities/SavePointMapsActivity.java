package org.miravik.mrdanesh.tliftserviceworker.activities;

public class SavePointMapsActivity extends ActivityEnhanced {
}
