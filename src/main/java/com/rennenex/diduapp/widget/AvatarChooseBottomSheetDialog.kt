/*
 * Shows a bottom sheet where the user picks how to get an avatar: take a photo or choose from the
 * album. The host sets onAvatarMethodClickedListener and calls show(fm). Each option button
 * reports its AvatarMethodEnum to that listener and then dismisses the sheet. Cancel only
 * dismisses.
 */
package com.rennenex.diduapp.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.rennenex.diduapp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 选择头像弹框
 */
class AvatarChooseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Values passed to the listener to say which source the user picked.
     */
    enum class AvatarMethodEnum {
        TAKE_PHOTO_METHOD, // 拍照
        PHONE_ALBUM_METHOD // 相册
    }

    /**
     * 对外抛出点击事件
     */
    fun interface OnAvatarMethodClickedListener {
        fun onAvatarMethodClicked(method: AvatarMethodEnum)
    }

    /**
     * When null, option clicks only dismiss the sheet and no choice is reported.
     */
    var onAvatarMethodClickedListener: OnAvatarMethodClickedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain tvCancel, tvTakePhoto and tvAlbum, which onViewCreated looks up;
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.dialog_avatar_method_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel closes the sheet without notifying the listener.
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // The listener is called before dismiss, so the host gets the choice while the sheet is
        // still attached.
        requireView().findViewById<TextView>(R.id.tvTakePhoto).setOnClickListener {
            onAvatarMethodClickedListener?.onAvatarMethodClicked(AvatarMethodEnum.TAKE_PHOTO_METHOD)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvAlbum).setOnClickListener {
            onAvatarMethodClickedListener?.onAvatarMethodClicked(AvatarMethodEnum.PHONE_ALBUM_METHOD)
            dismiss()
        }
    }

    companion object {
        /**
         * The fixed tag under which show registers the fragment, so the host can find it with
         * findFragmentByTag.
         */
        const val TAG = "AvatarChooseBottomSheetDialog"
    }

    fun show(fm: FragmentManager) {
        show(fm, TAG)
    }

}
