/*
 * Lets app code drive audio recording and playback that run in a separate service reached through
 * an IVoeRemoteService binder. The binder is handed in with setVoeRemoteService, and every call
 * checks it for null first. Each call is forwarded to the service, and RemoteException is turned
 * into a return value instead of being thrown. The int methods use 0 for success, -1 when no
 * service is set, -2 when the service answered false and -3 when the remote call threw.
 */
package com.dorraria.conf.audio;

import android.os.RemoteException;

import com.dorraria.conf.audio.service.IVoeRemoteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TbVoeMgr {

    private Logger LOG = LoggerFactory.getLogger(TbVoeMgr.class);

    /**
     * Null until setVoeRemoteService is called, and again if null is passed to it; while null,
     * every method returns -1, false or 0 without calling out.
     */
    private IVoeRemoteService mServiceVoeRemote;

    public TbVoeMgr() {
    }

    public void setVoeRemoteService(IVoeRemoteService iVoeService) {
        mServiceVoeRemote = iVoeService;
    }

    /**
     * Returns 0, -1, -2 or -3 as described above; for example, a service that accepts the buffer
     * sizes but answers false to StartRecord gives -2.
     */
    public int StartRecord(int nCodec, int nDstPort,int nPlayBack, int nRecording) {
        int nRet = 0;
        if (null == mServiceVoeRemote) {
            nRet = -1;
        } else {
            try {
                // The buffer sizes are sent before recording starts, so they are in place first;
                // if this call throws, StartRecord is never sent and the result is -3.
                mServiceVoeRemote.SetMinBufferSize(nPlayBack,nRecording);
                if (mServiceVoeRemote.StartRecord(nCodec, nDstPort)) {
                    nRet = 0;
                } else {
                    nRet = -2;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                nRet = -3;
            }
            LOG.debug("StartRecord,ret," + nRet);
        }

        return nRet;
    }

    /**
     * The service sends back no result for stopping, so this returns 0 whenever the remote call
     * completes, and -3 only if it throws.
     */
    public int StopRecord() {
        int nRet = 0;
        if (null == mServiceVoeRemote) {
            nRet = -1;
        } else {
            try {
                mServiceVoeRemote.StopRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
                nRet = -3;
            }
            LOG.debug("StopRecord,ret," + nRet);
        }

        return nRet;
    }



    /**
     * Returns false both when no service is set and when the remote call throws, so false alone
     * does not tell a refusal from a failed call.
     */
    public boolean SetProcessStatus(int nType, boolean enabled) {
        boolean bRet = false;
        if (null == mServiceVoeRemote) {
        } else {
            try {
                bRet = mServiceVoeRemote.SetProcessStatus(nType, enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            LOG.debug("SetProcessStatus,nType," + nType + "ret," + bRet);
        }
        return bRet;
    }



    public int StartPlay(int nDataPort) {
        int nRet = 0;
        if (null == mServiceVoeRemote) {
            nRet = -1;
        } else {
            try {
                if (mServiceVoeRemote.StartPlay(nDataPort)) {
                    nRet = 0;
                } else {
                    nRet = -2;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                nRet = -3;
            }
            LOG.debug("StartPlay,ret," + nRet);
        }

        return nRet;
    }



    public int StopPlay(int nDataPort) {
        int nRet = 0;
        if (null == mServiceVoeRemote) {
            nRet = -1;
        } else {
            try {
                mServiceVoeRemote.StopPlay(nDataPort);
            } catch (RemoteException e) {
                e.printStackTrace();
                nRet = -3;
            }
            LOG.debug("StopPlay,ret," + nRet);
        }

        return nRet;
    }

    /**
     * False is also returned when there is no service or the call throws, not only when the device
     * is stopped.
     */
    public boolean IsPlayBackDeviceRunning() {
        boolean bRet = false;
        if (null == mServiceVoeRemote) {
        } else {
            try {
                bRet = mServiceVoeRemote.IsPlayBackDeviceRunning();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * Returns 0 when no service is set or the remote call throws; otherwise returns the value the
     * service reports.
     */
    public int GetProcessId() {
        int id = 0;
        if (null == mServiceVoeRemote) {
        } else {
            try {
                id = mServiceVoeRemote.GetProcessId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            LOG.debug("GetProcessId,id," + id);
        }
        return id;
    }


}
