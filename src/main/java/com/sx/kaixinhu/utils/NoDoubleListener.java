package com.sx.kaixinhu.utils;

/**
 * Same as the framework's NoDoubleListener; kept under this name for the app classes that import it.
 */
public abstract class NoDoubleListener extends com.lorbera.framework.utils.NoDoubleListener {
}
