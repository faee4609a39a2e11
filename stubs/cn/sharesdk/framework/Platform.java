// Stand-in for ShareSDK's Platform: a sharing platform known by its name. None can be reached here.
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();
}
