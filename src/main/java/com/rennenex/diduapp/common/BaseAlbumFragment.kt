/*
 * Lets a fragment subclass get an image from the camera or the gallery, crop it when the upload
 * type is AVATAR, and upload it through OssViewModel, with the result delivered to uploadSuccess.
 * Each path asks for permissions, starts an activity with a request code, and then
 * onActivityResult routes the result by that code. uploadImage posts the upload type to
 * ossInfoEvent. The observer set up in initView turns the returned upload info plus the current
 * imageUri into an OssUploadEntity and posts it to ossUploadEvent, and a second observer passes
 * the uploaded entity to uploadSuccess. initView must have run before any upload, or nothing
 * observes the responses.
 */
package com.rennenex.diduapp.common

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.rennenex.diduapp.oss.OssUploadEntity
import com.rennenex.diduapp.oss.OssUploadType
import com.rennenex.diduapp.oss.OssViewModel
import com.rennenex.diduapp.util.FileUtils
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.util.getUriForFile
import com.rennenex.diduapp.widget.AvatarChooseBottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * 通過相冊或拍照選取圖片，並上傳到Oss
 */
abstract class BaseAlbumFragment : BaseFragment() {
    /**
     * Lazy, so requireActivity is not called until first use; that first use must come after the
     * fragment is attached.
     */
    protected val rxPermissions by lazy { RxPermissions(requireActivity()) }

    private val ossViewModel: OssViewModel by lazy { getInjectViewModel(OssViewModel::class.java) }
    /**
     * The default AVATAR sends every picked or captured image through the crop step before upload.
     */
    protected var ossUploadType = OssUploadType.AVATAR
    /**
     * Shared between onActivityResult and the ossInfoResource observer. The observer reads it when
     * the info response arrives, not when uploadImage is called, so it must still point at the
     * image to upload at that moment.
     */
    protected var imageUri: Uri? = null   //照片的uri
    /**
     * Passed unchanged into every OssUploadEntity; this class only reads it, so a subclass sets
     * it.
     */
    protected var imageId: Int = 0
    /**
     * Set only on the camera path; the non-AVATAR camera branch builds the upload URI from it.
     */
    private var mFile: File? = null
    /**
     * 設置Oss上傳的類型
     */
    fun setOssUploadType(type: String) {
        // Any string not listed leaves the current type unchanged.
        when (type) {
            "avatar"   ->  ossUploadType = OssUploadType.AVATAR
            "license"  ->  ossUploadType = OssUploadType.LICENCE
            "idphotoa" ->  ossUploadType = OssUploadType.ID_PHOTO_A
            "idphotob" ->  ossUploadType = OssUploadType.ID_PHOTO_B
        }
    }

    /**
     * Runs on the main thread from the ossUploadResource observer, once per non-null entity it
     * emits.
     */
    abstract fun uploadSuccess(oss: OssUploadEntity)

    override fun initView() {
        /**
         * Oss上傳圖片流程：
         * 1）獲取Oss圖片上傳信息
         *
         * 2）收到圖片上傳信息，執行uri路徑，執行圖片上傳
         *
         * 3）收到圖片上傳成功，執行uploadSuccess事件
         */

        //1）收到Oss上傳信息，分發上傳圖片事件
        ossViewModel.ossInfoResource.observe(this, Observer {
            // The object key is dir + filename + "/" + millis + ".png". For example, dir "img/"
            // and filename "user" give "img/user/<millis>.png". The extension is .png even when a
            // JPEG from the camera is uploaded.
            it?.data?.apply {
                val fileName = "$dir$filename/${System.currentTimeMillis()}.png"
                Log.e("log_UploadImageTest", "imageUri---3333：$imageUri")
                // If no file path can be found for imageUri, no upload event is posted, no message
                // is shown and uploadSuccess is never called.
                FileUtils.getPath(requireActivity(), imageUri)?.let { filePath ->
                    val ossUploadEntity = OssUploadEntity(
                        bucketName ?: "",
                        fileName,
                        filePath,
                        this.host ?: "",
                        this.style ?: "",
                        imageId
                    )

                    Log.e("log_UploadImageTest", "imageUri---2：$imageUri")
                    ossViewModel.ossUploadEvent.value = ossUploadEntity
                }
            }
        })

        //2）收到圖片上傳成功事件 最終回到調用的方法
        ossViewModel.ossUploadResource.observe(this, Observer { ossUploadEntity ->
            ossUploadEntity?.let {
                Log.e("log_UploadImageTest", "马上执行uploadSuccess")
                uploadSuccess(it)
            }
        })
    }

    /**
     * 通過相機選取照片
     */
    fun selectPhotoByCamera() {
        // request combines both permissions into one boolean, true only if both are granted. The
        // error and completion handlers are empty, so failures there make no sound.
        rxPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe({
            if (it) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Checks that some app can handle the capture intent before starting it; otherwise
                // a toast is shown.
                if (intent.resolveActivity(requireActivity().packageManager) != null) {
                    startActivityForResult(intent, CAPTURE_REQUEST_CODE)
                } else {
                    ToastUtil.show(requireContext(), "打开相机失败")
                }
            } else {
                ToastUtil.show(requireContext(), "没有访问相机或读取存储的权限")
            }
        }, {}, {})
    }

    /**
     * 從手機存儲中選取照片
     */
    fun selectImageFromStorage() {
        // requestEach emits one Permission per requested permission, so this subscriber runs once
        // and can tell a plain denial from "never ask again".
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe({
                if (it.granted) {
                    // 用戶已經同意該權限
                    gotoAlbum()
                } else if (it.shouldShowRequestPermissionRationale) {
                    // 用戶拒絕了該權限，沒有選中『不再詢問』（Never ask again）的選項
                    ToastUtil.show(requireContext(), "需要访问相册的权限")
                } else {
                    // 用戶拒絕了該權限，並且選中『不再詢問』
                    //  提醒用戶手動打開權限
                    AlertDialog.Builder(requireActivity())
                        .setMessage("相册权限被禁用，需要去设置开启")
                        .setPositiveButton("去开启") { _, _ -> gotoSettings() }
                        .setNegativeButton("取消", null)
                        .show()
                }
            }, {}, {})
    }

    /**
     * 跳轉到相冊
     */
    fun gotoAlbum() {
        // The picked image comes back as data.data in onActivityResult under ALBUM_REQUEST_CODE.
        val albumIntent = Intent(Intent.ACTION_PICK)
        albumIntent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        startActivityForResult(albumIntent, ALBUM_REQUEST_CODE)
    }

    /**
     * 跳轉到裁剪界面
     */
    fun gotoPhotoCrop(uri: Uri) {
        Log.e("log_UploadImageTest", "************************gotoPhotoCrop**************************")
        Log.e("log_UploadImageTest", "gotoPhotoCrop----uri：$uri")
        Log.e("log_UploadImageTest", "gotoPhotoCrop----imageUri：$imageUri")
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*");
        // Asks for a 500x500 square crop, with the 1:1 ratio set by aspectX and aspectY.
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("circleCrop", "false");
        // The crop result is written to imageUri, and the CROP_REQUEST_CODE branch uploads
        // imageUri rather than anything in the result intent, so both must point at the same
        // target. A new file each time, so that a picked photo is never written over.
        imageUri = createImageUri()
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())

        // Lets the crop activity read the input uri, which may belong to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, CROP_REQUEST_CODE)
    }

    /**
     * 前往設置頁面，手動打開權限
     */
    fun gotoSettings() {
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI naming this app opens its own details page, where the user can turn the
        // permission back on.
        intent.data = Uri.fromParts("package", activity?.packageName, null)
        startActivity(intent)
    }

    /**
     * 在應用的圖片目錄創建Uri（剪裁後保存的）
     */
    fun createImageUri(): Uri {
        return Uri.fromFile(
            File(
                activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "didu_${System.currentTimeMillis()}.png"
            )
        )
    }

    /**
     * 圖片上傳，最終調用到initView的oss獲取
     */
    fun uploadImage(uri: Uri?) {
        Log.e("log_UploadImageTest", "************************uploadImage**************************")
        Log.e("log_UploadImageTest", "uri：$uri")
        Log.e("log_UploadImageTest", "imageUri---1：$imageUri")
        // uri serves only as a null check; the file actually uploaded is whatever imageUri holds
        // when the info response arrives.
        uri?.let {
            //1）
            ossViewModel.ossInfoEvent.value = ossUploadType
        }
    }

    companion object{
        /**
         * The three codes must differ so that onActivityResult can tell the results apart.
         */
        private const val ALBUM_REQUEST_CODE = 1002
        private const val CROP_REQUEST_CODE = 1003
        private const val CAPTURE_REQUEST_CODE = 1004
    }

    /**
     * 從相冊或拍照中獲取圖片的回調方法
     * 以及最終普通圖片發送的入口
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; each branch acts only when the data it needs in the intent is
        // non-null.
        when (requestCode) {
            //從本地相冊返回圖片
            ALBUM_REQUEST_CODE -> {
                // AVATAR images go to crop, which replaces imageUri with a new output file. Other
                // types upload the picked content uri directly.
                data?.data?.let {
                    if(ossUploadType == OssUploadType.AVATAR){
                        gotoPhotoCrop(it)
                    }else{
                        imageUri = it
                        uploadImage(imageUri)
                    }
                }
            }
            CROP_REQUEST_CODE -> {
                data?.extras?.let {
                    // Uploads imageUri, the EXTRA_OUTPUT target set in gotoPhotoCrop, not anything
                    // inside the returned intent; an empty extras bundle skips the upload.
                    if(!it.isEmpty)uploadImage(imageUri)
                }
            }
            //通過調用相機拍照返回圖片
            CAPTURE_REQUEST_CODE -> {
                // The capture intent set no EXTRA_OUTPUT, so the camera returns only a small
                // Bitmap under the "data" extra.
                data?.extras?.get("data")?.let {
                    if (it is Bitmap) {
                        // Writes the bitmap to disk on the IO scheduler and handles the resulting
                        // uri on the main thread.
                        Observable.just(it)
                            .map { bitmap ->
                                var file = File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "didu_${System.currentTimeMillis()}.jpg")
                                val fos = FileOutputStream(file)
                                // JPEG at quality 50, saved with a .jpg name.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                                fos.flush()
                                fos.close()
                                mFile = file
                                // This uri is what the crop step receives as its input in the
                                // AVATAR branch.
                                getUriForFile(requireActivity(), file)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                Log.e("log_UploadImageTest", "uri：$it")
                                if(ossUploadType == OssUploadType.AVATAR){
                                    gotoPhotoCrop(it)
                                }else{
                                    val uri = StringBuilder(mFile?.toURI()?.toURL().toString()).insert(5,"//")
                                    imageUri = Uri.parse(uri.toString())
                                    uploadImage(imageUri)
                                }
                            }, {
                                // Any exception while writing the file ends up here, and only a
                                // toast is shown.
                                ToastUtil.show(requireContext(), "拍照图片发生异常，请稍后再试")
                            }, {})
                    }
                }
            }
            else -> {
                Log.e("log_UploadImageTest", "未检测到返回类型requestCode：$requestCode")
            }
        }
    }

    /**
     * 選取頭像
     */
    val avatarChangeDialog: AvatarChooseBottomSheetDialog by lazy {
        // Lazy, so the same dialog instance and listener are reused each time it is shown.
        val avatarChangeBottomSheetDialog = AvatarChooseBottomSheetDialog()
        avatarChangeBottomSheetDialog.onAvatarMethodClickedListener = AvatarChooseBottomSheetDialog.OnAvatarMethodClickedListener {
            // Any method other than the two handled is ignored.
            when (it) {
                AvatarChooseBottomSheetDialog.AvatarMethodEnum.TAKE_PHOTO_METHOD ->
                    selectPhotoByCamera()
                AvatarChooseBottomSheetDialog.AvatarMethodEnum.PHONE_ALBUM_METHOD ->
                    selectImageFromStorage()
                else -> {}
            }
        }
        avatarChangeBottomSheetDialog
    }
}
