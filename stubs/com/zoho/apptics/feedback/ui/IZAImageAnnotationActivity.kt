// Stand-in for the Apptics bug-report screen (com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity): shows the
// screenshot in the app's IZAImageAnnotation view for marking up, then saves the annotated image to the cache and
// opens (or returns to) the feedback screen with it attached. Its views are built in code.
package com.zoho.apptics.feedback.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Xml
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.annotation.IZAImageAnnotation
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileOutputStream

internal class IZAImageAnnotationActivity : AppCompatActivity() {

    private lateinit var annotation: IZAImageAnnotation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parser = resources.getLayout(android.R.layout.simple_list_item_1).also {
            while (it.next() != XmlPullParser.START_TAG) Unit
        }
        annotation = IZAImageAnnotation(this, Xml.asAttributeSet(parser))
        annotation.setImageUri(intent.data)
        annotation.bitmapFromUriError = { finish() }

        val clear = Button(this).apply { text = "Clear"; setOnClickListener { annotation.clearPaths() } }
        val mask = ToggleButton(this).apply {
            textOn = "Mask"; textOff = "Draw"; isChecked = false
            setOnCheckedChangeListener { _, checked -> annotation.enableSmartMask(checked) }
        }
        val done = Button(this).apply { text = "Done"; setOnClickListener { save() } }
        val actions = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(clear); addView(mask); addView(done)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(actions, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(annotation, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    private fun save() {
        val fileName = intent.getStringExtra("fileName") ?: "${getCurrentTime()}-apptics-attachment.png"
        val file = File(cacheDir, "annotated-$fileName")
        FileOutputStream(file).use { annotation.getBitmapOfZAImageAnnotation().compress(Bitmap.CompressFormat.PNG, 100, it) }
        val position = intent.getIntExtra("attachmentPosition", -1)
        val result = Intent().apply {
            data = file.toUri()
            putExtra("attachmentPosition", position)
            putExtra("fileName", fileName)
            putExtra("fileSize", file.length())
        }
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK, result)
        } else {
            // Opened from the bug reporter: continue to the feedback screen with the image attached.
            startActivity(result.setClass(this, IZAFeedbackActivity::class.java)
                .putExtra("orientation", intent.getIntExtra("orientation", 0).toString())
                .putExtra("previousScreenName", intent.getStringExtra("previousScreenName"))
                .putExtra("source", intent.getIntExtra("source", 1).toString())
                .putExtra("type", intent.getIntExtra("type", 0).toString()))
        }
        AppticsFeedback.isShakeDialogVisible = false
        finish()
    }
}
