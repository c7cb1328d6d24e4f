package org.miravik.mrdanesh.tliftserviceworker.activities;

public class FailureListActivity extends ActivityEnhanced {
}
