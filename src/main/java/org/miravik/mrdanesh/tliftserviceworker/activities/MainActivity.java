package org.miravik.mrdanesh.tliftserviceworker.activities;

public class MainActivity extends ActivityEnhanced {
}
