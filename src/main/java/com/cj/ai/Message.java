/*
 * Flattens a chat SDK EMMessage into plain fields with getters and setters. The constructor copies
 * the common fields (direction, type, time, status, read acknowledgement), then picks the text or
 * the file, image, voice or video body fields by message type. Fields that do not apply to a type
 * keep their defaults, null strings and zero numbers. The no-argument constructor leaves every
 * field at that default, to be filled through the setters.
 */
package com.cj.ai;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

public class Message {
    private int direction;//direction (0: send ; 1 : receive)
    private int type;//message type (EMMessage.Type ordinal + 1)
    private double timestamp;//message time stamp (millisecond)
    private int status;//status(0: create 1: message sending 2: message send success 3:message send fail)
    private boolean isReadAcked;

    private String text;//text in text message

    /** display name of this file */
    private String displayName;
    /** length of this file */
    private double fileLength;
    /** local path of this file */
    private String localPath;
    /** remote path of this file */
    private String remotePath;
    /** download status of this file */
    private int downloadStatus;

    /**
     * Thumbnail paths are set only for image and video messages.
     */
    private String thumbnailLocalPath;
    private String thumbnailRemotePath;

    /**
     * Set only for voice messages, from the voice body's getLength.
     */
    private int duration;

    Message() {
    }

    Message(EMMessage message){
        // Enum ordinal, so the value follows the order of the SDK's direction constants.
        direction = message.direct().ordinal();
        // The +1 means the first Type constant maps to 1, so no converted message has type 0, the
        // default of an unset Message.
        type = message.getType().ordinal() + 1;
        // The millisecond time, a long, is stored as a double.
        timestamp = message.getMsgTime();
        // A status not matched below leaves the field at its default 0.
        if (message.status() == EMMessage.Status.CREATE) {
            status = 0;
        } else if (message.status() == EMMessage.Status.INPROGRESS) {
            status = 1;
        } else if (message.status() == EMMessage.Status.SUCCESS) {
            status = 2;
        } else if (message.status() == EMMessage.Status.FAIL) {
            status = 3;
        }
        isReadAcked = message.isAcked();

        if (message.getType() == EMMessage.Type.TXT) {
            // Each cast relies on the body class matching the type returned by getType.
            EMTextMessageBody body = (EMTextMessageBody)message.getBody();
            text = body.getMessage();
        } else if (message.getType() == EMMessage.Type.FILE) {
            EMFileMessageBody body = (EMFileMessageBody)message.getBody();
            displayName = body.displayName();
            localPath = body.getLocalUrl();
            remotePath = body.getRemoteUrl();
            fileLength = 0;
            // Download status is stored as the ordinal of the body's status enum, as for the
            // image, voice and video types.
            downloadStatus = body.downloadStatus().ordinal();
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody)message.getBody();
            thumbnailLocalPath = body.thumbnailLocalPath();
            thumbnailRemotePath = body.getThumbnailUrl();
            localPath = body.getLocalUrl();
            remotePath = body.getRemoteUrl();
            downloadStatus = body.downloadStatus().ordinal();
        } else if (message.getType() == EMMessage.Type.VOICE) {
            EMVoiceMessageBody body = (EMVoiceMessageBody)message.getBody();
            localPath = body.getLocalUrl();
            remotePath = body.getRemoteUrl();
            duration = body.getLength();
            downloadStatus = body.downloadStatus().ordinal();
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            EMVideoMessageBody body = (EMVideoMessageBody)message.getBody();
            // Video bodies give the local thumbnail through getLocalThumb, while image bodies use
            // thumbnailLocalPath.
            thumbnailLocalPath = body.getLocalThumb();
            thumbnailRemotePath = body.getThumbnailUrl();
            localPath = body.getLocalUrl();
            remotePath = body.getRemoteUrl();
            downloadStatus = body.downloadStatus().ordinal();
        }
    }

    public void setDirection(int direction){this.direction = direction;}
    public int getDirection(){return this.direction;}
    public void setType(int type){this.type = type;}
    public int getType(){return this.type;}
    public void setTimestamp(double timestamp){this.timestamp = timestamp;}
    public double getTimestamp(){return this.timestamp;}
    public void setStatus(int status){this.status = status;}
    public int getStatus(){return this.status;}
    public void setIsReadAcked(boolean isReadAcked){this.isReadAcked = isReadAcked;}
    public boolean getIsReadAcked(){return this.isReadAcked;}

    public void setText(String text){this.text = text;}
    public String getText(){return this.text;}

    public void setDisplayName(String displayName){this.displayName = displayName;}
    public String getDisplayName(){return this.displayName;}
    public void setFileLength(double fileLength){this.fileLength = fileLength;}
    public double getFileLength(){return this.fileLength;}
    public void setLocalPath(String localPath){this.localPath = localPath;}
    public String getLocalPath(){return this.localPath;}
    public void setRemotePath(String remotePath){this.remotePath = remotePath;}
    public String getRemotePath(){return this.remotePath;}
    public void setDownloadStatus(int downloadStatus){this.downloadStatus = downloadStatus;}
    public int getDownloadStatus(){return this.downloadStatus;}

    public void setThumbnailLocalPath(String thumbnailLocalPath){this.thumbnailLocalPath = thumbnailLocalPath;}
    public String getThumbnailLocalPath(){return this.thumbnailLocalPath;}
    public void setThumbnailRemotePath(String thumbnailRemotePath){this.thumbnailRemotePath = thumbnailRemotePath;}
    public String getThumbnailRemotePath(){return this.thumbnailRemotePath;}

    public void setDuration(int duration){this.duration = duration;}
    public int getDuration(){return this.duration;}
}
