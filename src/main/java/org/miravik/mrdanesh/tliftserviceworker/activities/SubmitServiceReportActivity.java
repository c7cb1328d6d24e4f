package org.miravik.mrdanesh.tliftserviceworker.activities;

public class SubmitServiceReportActivity extends ActivityEnhanced {
}
