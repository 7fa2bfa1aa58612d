/*
 * Application subclass that hands itself to the shared IocContainer when the process starts.
 */
package com.ixlavan.education;

import android.app.Application;

import net.duohuo.dhroid.ioc.IocContainer;

public class EducationApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		IocContainer.getShare().initApplication(this);
	}
}
