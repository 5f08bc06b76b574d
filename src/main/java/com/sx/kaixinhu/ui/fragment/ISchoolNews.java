/*
 * Declares one callback, update(), taking no arguments and returning nothing.
 */
package com.sx.kaixinhu.ui.fragment;

public interface ISchoolNews {
    void update();
}
