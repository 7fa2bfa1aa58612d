package com.ixlavan.education.base;

/** The base of the full-screen screens; behaves as EducationBaseActivity (which applies no status-bar tint). */
public abstract class EducationNoSystemBarActivity extends EducationBaseActivity {
}
