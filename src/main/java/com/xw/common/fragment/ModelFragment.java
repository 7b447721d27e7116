package com.xw.common.fragment;

/**
 * A screen made straight on BaseFragment, with no controller actions of its own.
 */
public abstract class ModelFragment extends BaseFragment {
}
