package com.seldalor.statistics.hook;

import android.app.Instrumentation;

/**
 * 用于创建 HookApplication（newApplication）并调用其 onCreate（callApplicationOnCreate），均沿用系统实现
 */
public class HookInstrumentation extends Instrumentation {
}
