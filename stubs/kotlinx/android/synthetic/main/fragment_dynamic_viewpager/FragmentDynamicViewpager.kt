// Stand-in for the view properties the Kotlin Android Extensions compiler plugin generated for
// layout fragment_dynamic_viewpager (kotlinx.android.synthetic, no longer available): each looks
// its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_dynamic_viewpager

import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.mydeaslib.R

val Fragment.pager: RecyclerView get() = requireView().findViewById(R.id.pager)
val Fragment.image_banner: ImageView get() = requireView().findViewById(R.id.image_banner)
val Fragment.banner_container: ViewGroup get() = requireView().findViewById(R.id.banner_container)
val Fragment.button_purchase: Button get() = requireView().findViewById(R.id.button_purchase)
val Fragment.txt_nothanks: TextView get() = requireView().findViewById(R.id.txt_nothanks)
