// Stand-in for Baidu Frontia's FrontiaApplication: a plain Application base class (no push/cloud services).
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
