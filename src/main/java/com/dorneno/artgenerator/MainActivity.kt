/*
 * Entry screen for a prompt. A text field sits over a two-column grid of six built-in demo
 * prompts, each with a sample picture. The activity hands itself to DemoAdapter as its
 * OnThemeClick listener, and onDemoClick copies the chosen demo's prompt into the field. The Next
 * button starts SelectTheme with whatever the field holds, under the "text" extra.
 */
package com.dorneno.artgenerator

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.dorneno.artgenerator.adapter.DemoAdapter
import com.dorneno.artgenerator.databinding.ActivityMainBinding
import com.dorneno.artgenerator.interfaces.OnThemeClick
import com.dorneno.artgenerator.model.Demo_model

/**
 * The prompt screen: the typed prompt goes to SelectTheme as "text"; a demo card or its Try
 * button puts that demo's prompt into the field.
 */
class MainActivity : AppCompatActivity(), OnThemeClick {
    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Stores the display size in HelperResizer's shared width and height. Later setSize calls
        // on any screen then use these values, because setSize only measures again while width is
        // still 0.
        HelperResizer.getheightandwidth(this)

        binding.demoRclv.layoutManager = GridLayoutManager(this, 2)
        binding.demoRclv.adapter = DemoAdapter(this, getDemos(), this)

        binding.next.setOnClickListener {
            val intent = Intent(this, SelectTheme::class.java)
            // The text is sent exactly as typed, blank or not, because nothing here trims or
            // checks it.
            intent.putExtra("text", binding.prompt.text.toString())
            startActivity(intent)
        }
    }

    /**
     * Builds a fresh list on each call in a fixed order, so the adapter and any later caller see
     * the same six prompts at the same positions.
     */
    fun getDemos(): ArrayList<Demo_model> {
        val data = ArrayList<Demo_model>()
        data.add(Demo_model("A lighthouse on a cliff at sunset", R.drawable.realistic_32))
        data.add(Demo_model("A fox reading a book in a snowy forest", R.drawable.winter_72))
        data.add(Demo_model("A floating city above the clouds", R.drawable.fantasy_art_5))
        data.add(Demo_model("A neon street in the rain at night", R.drawable.synthwave_1))
        data.add(Demo_model("A garden of giant glowing flowers", R.drawable.flora_68))
        data.add(Demo_model("An old steam train crossing a bridge", R.drawable.steampunk_4))
        return data
    }

    override fun onThemeClick(id: Int) {
    }

    override fun onDemoClick(model: Demo_model) {
        // Replaces the whole field, so anything typed earlier is lost.
        binding.prompt.setText(model.str)
    }
}
