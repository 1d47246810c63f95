/*
 * Shows the themes as a list with a highlighted row, driven by each ItemsViewModel's isSelected
 * flag. A tap first reports the theme id to OnThemeClick. It then moves the flag from the row at
 * currentSelected to the tapped row and asks both rows to rebind. Binding the flagged row is what
 * updates currentSelected.
 */
package com.dorneno.artgenerator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorneno.artgenerator.HelperResizer
import com.dorneno.artgenerator.R
import com.dorneno.artgenerator.databinding.ThemeRowBinding
import com.dorneno.artgenerator.interfaces.OnThemeClick
import com.dorneno.artgenerator.model.ItemsViewModel
import java.util.ArrayList

class ThemeAdapter(
    val mContext: Context,
    val themeList: ArrayList<ItemsViewModel>,
    val onThemeClick: OnThemeClick,
) :
    RecyclerView.Adapter<ThemeAdapter.ThemeHolder>() {
    /**
     * Index of the highlighted row. It is written while a flagged row is bound, and it starts at
     * 0, so if no flagged row has been bound, the first tap clears item 0's flag.
     */
    var currentSelected = 0

    class ThemeHolder(val binding: ThemeRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        val binding =
            ThemeRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThemeHolder(binding)
    }

    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        holder.binding.themeImage.setImageResource(themeList[position].drawable)
        holder.binding.themeName.text = themeList[position].name


        // Select Background

        if (themeList[position].isSelected) {
            holder.binding.mainBg.setBackgroundResource(R.drawable.select_img)
            currentSelected = position
        } else {
            // Unselected rows get a plain white background, which replaces any highlight drawable
            // a recycled view still carries.
            holder.binding.mainBg.setBackgroundColor(mContext.resources.getColor(R.color.white))
        }


        //set height and width

        HelperResizer.setSize(holder.binding.mainBg, 480, 548, true)
        HelperResizer.setSize(holder.binding.themeName, 480, 94, true)
        //click listener on recyclerview item
        holder.itemView.setOnClickListener {
            onThemeClick.onThemeClick(themeList[position].id)

            // Example: row 2 is highlighted and the user taps row 5. Item 2's flag is cleared,
            // item 5's flag is set, both rows rebind, and binding row 5 sets currentSelected to 5
            // for the next tap.
            themeList[currentSelected].isSelected = false
            themeList[position].isSelected = true
            notifyItemChanged(currentSelected)
            notifyItemChanged(position)

        }

    }

    override fun getItemCount(): Int {
        return themeList.size
    }
}
