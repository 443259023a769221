/*
 * Binds hot-search rows: each row shows its rank, a background that differs for the top three
 * rows, the search name, and a random trend icon. getRankStates makes the trend states for every
 * row at once, and rankStates caches them so a re-bound row keeps its icon.
 */
package com.rentero.app.mymv.modules.home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.android.baselibrary.recycleradapter.BaseQuickAdapter
import com.android.baselibrary.recycleradapter.BaseViewHolder
import com.android.baselibrary.service.bean.search.SearchBean
import com.rentero.app.mymv.R
import java.util.Random

class HotSearchAdapter :BaseQuickAdapter<SearchBean.Data,BaseViewHolder>(R.layout.item_hot_search){


    /**
     * Built on the first convert call, and rebuilt when a position falls past its end,
     * sized to the item count at that moment.
     */
    private var rankStates: IntArray = IntArray(0)

    override fun convert(helper: BaseViewHolder, item: SearchBean.Data?) {

        // Rebuilds once a position reaches past the cache; for example, 10 cached states and
        // position 10 being bound. The new array replaces all states, so earlier rows may change
        // icon on their next bind.
        if (helper.adapterPosition >= rankStates.size) {
            rankStates = getRankStates()
        }
        val rankResId = when( rankStates[helper.adapterPosition]){
            1 ->
                R.drawable.ic_hot_search_rank_down
            2 ->
                R.drawable.ic_hot_search_rank_up
            else ->
                R.drawable.ic_hot_search_rank_line
        }
        helper.getView<ImageView>(R.id.ivRank).setImageResource(rankResId)
        // The rank shown is the position plus one, so position 0 reads "1".
        helper.getView<TextView>(R.id.tvRank).text = (helper.adapterPosition+1).toString()

        val position = helper.adapterPosition
        val backgroundResId = when(position){
            0 ->
                R.drawable.shape_hot_search_1
            1 ->
                R.drawable.shape_hot_search_2
            2 ->
                R.drawable.shape_hot_search_3
            else ->
                R.drawable.shape_hot_search_other
        }
        helper.getView<TextView>(R.id.tvRank).setBackgroundResource(backgroundResId)

        // A null item or null name shows as empty text.
        val searchName =item?.searchName ?: ""
        helper.setText(R.id.tvSearchTag,searchName)
    }

    /**
     * 下降: 1
     * 上升: 2
     * 持平: 3
     */
    fun getRankStates(): IntArray{
        val states = intArrayOf(1, 2, 3)
        val random = Random().nextInt()
        // Kotlin's % keeps the sign of nextInt(), so remainder is -1, 0 or 1 and firstIndex is 0,
        // 1 or 2.
        val remainder = random %2
        var firstIndex = remainder  + 1
        val firstState = states[firstIndex]
        val excutedTimes = itemCount
        val arr = IntArray(excutedTimes)
        arr[0] = firstState
        for (index in 1 until excutedTimes) {

            // Each later row picks one of the three states with nextInt(3).
            val randomIndex = Random().nextInt(3)
            val dataItem = states[randomIndex]
            arr[index] = dataItem
        }
        return arr
    }
}
