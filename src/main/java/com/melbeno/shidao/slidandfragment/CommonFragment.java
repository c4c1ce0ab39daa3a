package com.melbeno.shidao.slidandfragment;

import android.support.v4.app.Fragment;

/**
 * The base of the pages that the home screen shows in its content frame.
 */
public class CommonFragment extends Fragment {
}
