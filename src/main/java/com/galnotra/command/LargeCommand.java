package com.galnotra.command;

import com.galnotra.base.EncrypDES;

/**
 * Command set for the large printer; commands not overridden stay null from BaseCommand.
 */
public class LargeCommand extends BaseCommand{

    public LargeCommand(){

    }

    @Override
    public byte[] SELFTEST(){
        String selftest = "643e5639f28aae7aca1b1265419ff1b9";
        return EncrypDES.decrypt2Byte(selftest);
    }

    @Override
    public byte[] SN(){
        String sn = "ed41b58a5575b5fc6b2302faf2ab3737";
        return EncrypDES.decrypt2Byte(sn);
    }

    @Override
    public byte[] version(){
        String version = "3e64cd2d7c64e26a31541d72beb2de16";
        return EncrypDES.decrypt2Byte(version);
    }

    @Override
    public byte[] MAC(){
        String mac = "d1bfbf8f3af1bf7c8b504b14178a0dbc";
        return EncrypDES.decrypt2Byte(mac);
    }

    @Override
    public byte[] LID(){
        String lid = "da1156601fba848167aa5e742d2921ce";
        return EncrypDES.decrypt2Byte(lid);
    }

    @Override
    public byte[] PAPER(){
        String paper = "5cd57e2da48d3ba2f8893ace89580ba9";
        return EncrypDES.decrypt2Byte(paper);
    }
}
