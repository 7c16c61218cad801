/*
 * Lets the user create a launcher backup with a title, a homescreen option and a preview image of
 * the launcher. The title field starts with today's date, and its text watcher enables the apply
 * button only when the title holds more than whitespace. The preview is drawn from the launcher's
 * root view, either at once or, if that view has no size yet, by a layout listener once it does.
 * Both click handlers share one class and are told apart by a mode number: 0 closes the screen and
 * 1 starts the backup in a coroutine on the IO dispatcher.
 */
package projekt.launcher.activities.backupreset

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.android.launcher3.ActivityUtils
import com.android.launcher3.BackupActivityBinding
import com.android.launcher3.BaseActivity
import com.android.launcher3.DrawerPrefs
import com.android.launcher3.AppGlobals
import com.android.launcher3.LauncherRootView
import com.android.launcher3.PreviewLayoutListener
import com.android.launcher3.ProfileToolbarBinding
import com.android.launcher3.R
import com.android.launcher3.ThemeDelegate
import com.android.launcher3.StatusUpdater
import com.android.launcher3.Utilities
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import projekt.launcher.views.OffsetImageView

class BackupActivity : BaseActivity() {
    lateinit var binding: BackupActivityBinding
    private val inputMethodManager by lazy {
        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    }

    var screenshot: Bitmap? = null

    /**
     * Runs before any child view sees the event, so a touch anywhere outside the title's on-screen
     * rectangle hides the cursor and the keyboard. The event is still passed on unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        val title = Rect()
        val layout = Rect()
        binding.title.getGlobalVisibleRect(title)
        binding.layout.getGlobalVisibleRect(layout)
        if (!title.contains(x, y)) {
            binding.title.isCursorVisible = false
            inputMethodManager.hideSoftInputFromWindow(binding.title.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        ActivityUtils.finishActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeDelegate(this).also {
            it.prepare()
            it.apply()
        }

        binding = BackupActivityBinding.inflate(layoutInflater, null, false).apply {
            setContentView(root)
        }

        supportActionBar?.apply {
            Utilities.setupToolbar(this@BackupActivity, this)
            setDisplayHomeAsUpEnabled(true)
            // 16 = show custom view
            setDisplayOptions(16)
            setCustomView(ProfileToolbarBinding.inflate(layoutInflater, null, false).apply {
                // Mode 0 closes the activity, the same action as back and the home button.
                closeButton.setOnClickListener(OnClickHandler(0, this@BackupActivity))
                title.setText(R.string.backup_create)
            }.root)
        }

        // Setup views
        val canBackupHomescreen = DrawerPrefs.hasRestrictedBackup(this).not()
        // Restricted backup both unchecks and locks the box, so the user cannot turn homescreen
        // backup on.
        binding.box.apply {
            isEnabled = canBackupHomescreen
            isChecked = canBackupHomescreen
        }

        // Processes everything of title
        binding.title.apply {
            setHint(R.string.backup_title_hint)
            // The default title is today's date in the device locale's format. Because it is never
            // empty, the apply button starts out enabled.
            setText(SimpleDateFormat.getDateInstance().format(Calendar.getInstance().time))
            inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            requestFocus()
            setOnTouchListener(CursorTouchListener(this))
            addTextChangedListener(TitleTextWatcher(this@BackupActivity))
        }

        binding.backupApply.setOnClickListener(OnClickHandler(1, this))
        // This first check tests only for emptiness. Titles made only of whitespace are rejected
        // later by TitleTextWatcher.
        binding.backupApply.isEnabled = binding.title.text?.isNotEmpty() == true

        // Set preview
        AppGlobals.instance?.launcher?.let { launcher ->
            val rootView = launcher.findViewById<LauncherRootView>(R.id.launcher)!!
            val imgView = rootView.findViewById<OffsetImageView>(R.id.preview_background)!!

            // The saved preview and the launcher's offsets are set on the background image before
            // the capture, so the screenshot includes them. The image is cleared to transparent
            // afterward.
            imgView.setImageBitmap(DrawerPrefs.loadPreview(imgView.context))
            imgView.setOffset(launcher.offsetX, launcher.offsetY)

            // A root view of width or height 0 has not been laid out, and Bitmap.createBitmap
            // rejects zero sizes. In that case the capture waits for PreviewLayoutListener.
            if (rootView.width > 0 && rootView.height > 0) {
                // The skip-draw flag is turned on only around this one draw call and turned off
                // right after it.
                launcher.setSkipDraw(true)
                screenshot = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
                rootView.draw(Canvas(screenshot!!))
                binding.preview.setImageBitmap(screenshot)
                launcher.setSkipDraw(false)
                imgView.setImageResource(android.R.color.transparent)
            } else {
                rootView.viewTreeObserver.addOnGlobalLayoutListener(
                    PreviewLayoutListener(this, rootView, launcher, imgView)
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            ActivityUtils.finishActivity(this)
        }
        // This returns true for every item, so all menu selections are consumed, not only home.
        return true
    }

    private class TitleTextWatcher internal constructor(
        private val activity: BackupActivity
    ) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s != null) {
                val button = activity.binding.backupApply
                // For example, "   " is not empty but trims to "", so the button stays disabled.
                button.isEnabled = s.isNotEmpty() && s.toString().trim().isNotEmpty()
            }
        }
    }

    private class CursorTouchListener internal constructor(private val editText: TextInputEditText) :
        View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            editText.isCursorVisible = true
            v.performClick()
            // Returning false lets the EditText still handle the touch itself, such as placing the
            // cursor and taking focus.
            return false
        }
    }

    private class OnClickHandler internal constructor(
        private val mode: Int,
        private val activity: BackupActivity
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Any mode other than 0 or 1 does nothing.
            when (mode) {
                0 -> ActivityUtils.finishActivity(activity)
                1 -> launchBackup(activity)
            }
        }
    }

    companion object {
        fun postStatusToUi(activity: BackupActivity, success: Boolean) {
            // The backup runs on an IO thread, so its result is moved to the main thread before
            // StatusUpdater touches any views.
            activity.runOnUiThread(StatusUpdater(activity, success))
        }

        private fun launchBackup(activity: BackupActivity) {
            // lifecycleScope cancels this coroutine when the activity is destroyed.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                performBackup(activity)
            }
        }
    }
}
