/*
 * Base fragment type whose subclasses supply a scrollable view to HeaderScrollHelper.
 */
package com.talnovex.purchasing.module.home;

import android.support.v4.app.Fragment;

import com.lzy.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer {
}
