package org.cocos2dx.plugin.common;

/**
 * Results of one update or replace run; only SUCCEED means every step finished.
 */
public enum CheckGameStatus {
    ZIP_FILE_MISS,      // zip资源文件不完整
    PATCH_FILE_MISS,    // 补丁文件不完整
    UNZIP_FAILED,       // 移动并解压文件失败
    PATCH_ASSETS_FAILED,// 合成assets文件失败
    RENAME_ASSETS_FAILED,// 移动assets文件失败
    PATCH_LIB_FAILED,   // 合成lib的so库文件失败
    COPY_LIB_FAILED,    // 修改并拷贝so库到指定目录中失败
    VERSION_ILLEGAL,

    SUCCEED,            // 更新或替换过程一切顺利
}
