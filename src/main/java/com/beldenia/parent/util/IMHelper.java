package com.beldenia.parent.util;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.util.im.AttachDownloader;
import com.beldenia.parent.util.im.AttachUploader;
import com.beldenia.parent.util.im.DiskFileDownloader;
import com.beldenia.parent.util.im.DiskFileUpdateLoader;
import com.beldenia.parent.util.im.DiskFileUploader;
import com.beldenia.parent.util.im.IMFileReceiver;
import com.beldenia.parent.util.im.IMFileSender;

/**
 * Description: //IM发送或接收文件帮助类
 */
public class IMHelper {
    /**
     * @param app       上下文
     * @param toUserId  接收者ID
     * @param file_path 文件路径
     * @param thumbnail 文件类型
     * @param tag       消息ID，客户端临时ID
     * @param msgLength 语音时长
     * @param groupType 群组类型
     * @param groupId   群组ID
     */
    public static void sendFile(MeansApplication app, Integer toUserId, String file_path, String thumbnail, String tag,
            int msgLength, String groupType, int groupId) {
        // Null toUserId becomes 0 here; the conditional has type int, so toUserId is unboxed only
        // when it is not null and cannot throw NullPointerException.
        IMFileSender sender = new IMFileSender(app, (toUserId == null ? 0 : toUserId), file_path, thumbnail, tag,
                msgLength, groupType, groupId);
        sender.start();
    }

    /**
     * IM接收文件
     * 
     * @param app       上下文
     * @param file_id   文件ID
     * @param file_path 文件路径
     * @param mid       是否为缩略图
     */
    public static void receiveFile(MeansApplication app, int file_id, String file_path, int mid) {
        IMFileReceiver receiver = new IMFileReceiver(app, file_id, file_path, mid);
        receiver.start();
    }

    /**
     * IM接收文件
     * 
     * @param app       上下文
     * @param file_id   文件ID
     * @param file_path 文件路径
     */
    public static void receiveFile(MeansApplication app, int file_id, String file_path) {
        // Always passes 0 for mid; any other mid value must go through the four-argument overload.
        receiveFile(app, file_id, file_path, 0);
    }

    /**
     * 上传附件至服务器
     * @param app 上下文
     * @param data_id 应用代码
     * @param file_path 附件路径
     * @param type 文件代码
     * @param what 记录ID
     * @param force 是否只保留一个附件
     */
    public static void uploadAttach(MeansApplication app, String data_id, String file_path, String type, int what,
            boolean force) {
        // force goes through unchanged; per its doc, true keeps only one attachment for the
        // record.
        AttachUploader imUploader = new AttachUploader(app, data_id, file_path, type, what, force);
        imUploader.start();
    }

    /**
     * 从服务器中下载附件至本地手机
     * @param app 上下文
     * @param file_id 附件ID
     * @param file_code 文件代码
     * @param file_path 本地附件路径
     * @param app_code 应用代码
     * @param record_id 记录ID
     */
    public static void downloadAttach(MeansApplication app, int file_id, String file_code, String file_path,
            String app_code, int record_id) {
        AttachDownloader downAttach = new AttachDownloader(app, file_id, file_code, file_path, app_code, record_id);
        downAttach.start();
    }


    /**
     * 从服务器中下载文档(文档管理)附件至本地手机
     */
    public static void downloadFile(MeansApplication app, int p_what, int serial_number, String file_path, int version) {
        DiskFileDownloader downFile = new DiskFileDownloader(app, p_what, serial_number, file_path, version);
        downFile.start();
    }

    /**
     * 上传附件(文档管理)至服务器
     */
    public static void uploadFile(MeansApplication app, int p_what, String file_path, String data_type, int serial_number) {
        // This is for a new file identified by serial_number; updateFile below overwrites an
        // existing file named by data_id and id.
        DiskFileUploader diskFileUpload = new DiskFileUploader(app, p_what, file_path, data_type, serial_number);
        diskFileUpload.start();
    }

    /**
     * 上传覆盖文件（文档管理）至服务器
     */
    public static void updateFile(MeansApplication app, int p_what, String file_path, String data_id, int id) {
        DiskFileUpdateLoader diskFileUpdateLoader = new DiskFileUpdateLoader(app, p_what, file_path, data_id, id);
        diskFileUpdateLoader.start();
    }
}
