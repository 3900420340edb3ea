package loadmore

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * An adapter with BRVAH's load-more module whose list arrives whole: initLoadMore switches the
 * module's "loading more" footer off.
 */
interface LoadMoreSupport : LoadMoreModule {
    fun initLoadMore() {
        (this as BaseQuickAdapter<*, *>).loadMoreModule.isEnableLoadMore = false
    }
}
