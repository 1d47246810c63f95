/*
 * Lists demo entries, each showing a Demo_model's image and text, and passes the chosen entry to
 * the OnThemeClick callback. A tap on the row or on its try button sends the same model to
 * onDemoClick. The adapter keeps no selection state of its own.
 */
package com.dorneno.artgenerator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorneno.artgenerator.HelperResizer
import com.dorneno.artgenerator.databinding.DemoRclvLayoutBinding
import com.dorneno.artgenerator.interfaces.OnThemeClick
import com.dorneno.artgenerator.model.Demo_model
import java.util.ArrayList

class DemoAdapter(
    val mContext: Context,
    val demoList: ArrayList<Demo_model>,
    val onThemeClick: OnThemeClick,
) :
    RecyclerView.Adapter<DemoAdapter.ThemeHolder>() {

    class ThemeHolder(val binding: DemoRclvLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        val binding =
            DemoRclvLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThemeHolder(binding)
    }

    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        holder.binding.image.setImageResource(demoList[position].image)
        holder.binding.text.text = demoList[position].str

        //set height and width

        HelperResizer.getheightandwidth(mContext)
        // The device size is read just above on every bind, before these setSize calls, in the
        // same order the splash screen uses.
        HelperResizer.setSize(holder.binding.img, 480, 548, true)
        HelperResizer.setSize(holder.binding.tryy, 133, 71, true)
        HelperResizer.setSize(holder.binding.text, 480, 126, true)

        // The whole row and the try button lead to the same callback with the same model.
        holder.itemView.setOnClickListener {
            onThemeClick.onDemoClick(demoList[position])
        }


        holder.binding.tryy.setOnClickListener {
            onThemeClick.onDemoClick(demoList[position])
        }

    }

    override fun getItemCount(): Int {
        return demoList.size
    }
}
