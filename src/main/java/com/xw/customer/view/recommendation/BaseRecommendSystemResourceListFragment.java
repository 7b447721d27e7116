/*
 * Base for recommendation-system resource list screens, holding a page index that starts at 0.
 */
package com.xw.customer.view.recommendation;

import com.xw.customer.view.BaseViewFragment;

/**
 * Description:推荐系统中资源列表Fragment的基类
 */
public abstract class BaseRecommendSystemResourceListFragment extends BaseViewFragment {
    protected int pageIndex = 0;


}
