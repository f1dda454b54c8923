/*
 * Shows a finished order comment decoded from a JSON string extra named data. It sets the score as
 * text with a suffix, the comment text, lit stars for the score and the comment tags in a
 * three-column staggered grid. All of this happens once in onCreate, after the layout is set.
 */
package com.rennenex.diduapp.activity.order

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.OrderCommentTipsSimpleAdapter
import com.rennenex.diduapp.activity.order.entity.OrderDetailFinishCommentEntity
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar
import com.google.gson.Gson

/**
 * 订单评价完成后，展示评分、评价内容和评价标签
 */

class OrderDetailFinishCommentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail_finish_comment)
        // initView looks up views by id, so it has to run after setContentView has inflated the
        // layout.
        initView()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.llTitleBar).initTitleBar(this, true, "订单评价")
        // If the extra is missing, this is null. Gson then returns null for the entity, and the
        // property reads below throw.
        val data = intent.getStringExtra("data")

        val orderDetailFinishCommentEntity = Gson().fromJson(data, OrderDetailFinishCommentEntity::class.java)

        findViewById<TextView>(R.id.tv_orderDetailFinishCommentScore)
            .text = orderDetailFinishCommentEntity.score + "分"
        findViewById<TextView>(R.id.tv_orderDetailFinishCommentOther)
            .text = orderDetailFinishCommentEntity.comment

        // score is held as a string. toInt throws for anything that is not a whole number, such as
        // "4.5", and nothing here catches it, so neither the stars nor the tags get set.
        val score = orderDetailFinishCommentEntity.score.toInt()
        // Runs score times and lights stars 1 to score. Index 4 and above all map to star 5, so a
        // score over 5 still shows five stars and 0 or less lights none. For example, "3" lights
        // stars 1 to 3.
        repeat(score) {
            when (it) {
                0 -> findViewById<ImageView>(R.id.iv_orderDetailFinishCommentStar1)
                    .setImageResource(R.drawable.home_pinjia_icon_star2)
                1 -> findViewById<ImageView>(R.id.iv_orderDetailFinishCommentStar2)
                    .setImageResource(R.drawable.home_pinjia_icon_star2)
                2 -> findViewById<ImageView>(R.id.iv_orderDetailFinishCommentStar3)
                    .setImageResource(R.drawable.home_pinjia_icon_star2)
                3 -> findViewById<ImageView>(R.id.iv_orderDetailFinishCommentStar4)
                    .setImageResource(R.drawable.home_pinjia_icon_star2)
                else -> findViewById<ImageView>(R.id.iv_orderDetailFinishCommentStar5)
                    .setImageResource(R.drawable.home_pinjia_icon_star2)
            }
        }

        // The layout manager is set before the adapter so the tag list lays out as a grid from the
        // first pass.
        findViewById<RecyclerView>(R.id.rv_orderDetailFinishCommentSimple)
            .layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)

        findViewById<RecyclerView>(R.id.rv_orderDetailFinishCommentSimple)
            .adapter = OrderCommentTipsSimpleAdapter(orderDetailFinishCommentEntity.evaluatetips)

    }
}
