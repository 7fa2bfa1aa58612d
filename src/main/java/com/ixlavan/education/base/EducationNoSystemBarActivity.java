package com.ixlavan.education.base;

/** The base of the full-screen screens: as EducationBaseActivity, without the status-bar tint. */
public abstract class EducationNoSystemBarActivity extends EducationBaseActivity {

	@Override
	protected void initSystemBar() {
	}
}
