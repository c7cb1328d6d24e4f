package org.miravik.mrdanesh.tliftserviceworker.activities;

public class CalendarActivity extends ActivityEnhanced {
}
