/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout room_activity_room (a
 * compiler plugin that Kotlin 2 no longer has): each view of the layout as a property of the
 * activity, found by its id.
 */
package kotlinx.android.synthetic.main.room_activity_room

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.brirolor.smartentry.R

val Activity.flPartp: FrameLayout get() = findViewById(R.id.flPartp)
val Activity.clControl: View get() = findViewById(R.id.clControl)
val Activity.txt_call_tips: TextView get() = findViewById(R.id.txt_call_tips)
val Activity.txt_call_net_status: TextView get() = findViewById(R.id.txt_call_net_status)
val Activity.btn_call_answer: Button get() = findViewById(R.id.btn_call_answer)
val Activity.btn_call_speaker: Button get() = findViewById(R.id.btn_call_speaker)
