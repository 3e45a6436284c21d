/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves: the base fragment.
 */
package com.wxx.mylibrary.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
