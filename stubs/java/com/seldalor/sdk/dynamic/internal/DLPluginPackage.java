// Stand-in for the union host shell's plug-in framework: com.seldalor.sdk.dynamic.internal.DLPluginPackage,
// the loaded plug-in apk handed to DLBasePluginActivity.attach in external mode (only used as a type here).
package com.seldalor.sdk.dynamic.internal;

public class DLPluginPackage {
}
