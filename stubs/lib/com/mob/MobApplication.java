// Stand-in for MobSDK's MobApplication (not served): the application base class the SDK asks for.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
