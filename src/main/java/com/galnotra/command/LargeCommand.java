/*
 * Overrides six commands, each decrypting a fixed hex string with EncrypDES on every call; every
 * other command keeps BaseCommand's null result or default behaviour.
 */
package com.galnotra.command;

import com.galnotra.base.EncrypDES;

public class LargeCommand extends BaseCommand{

    /**
     * Has no fields; all output comes from the fixed strings below.
     */
    public LargeCommand(){

    }

    @Override
    public byte[] SELFTEST(){
        return EncrypDES.decrypt2Byte("643e5639f28aae7aca1b1265419ff1b9");
    }

    @Override
    public byte[] SN(){
        return EncrypDES.decrypt2Byte("ed41b58a5575b5fc6b2302faf2ab3737");
    }

    @Override
    public byte[] version(){
        return EncrypDES.decrypt2Byte("3e64cd2d7c64e26a31541d72beb2de16");
    }

    @Override
    public byte[] MAC(){
        return EncrypDES.decrypt2Byte("d1bfbf8f3af1bf7c8b504b14178a0dbc");
    }

    @Override
    public byte[] LID(){
        return EncrypDES.decrypt2Byte("da1156601fba848167aa5e742d2921ce");
    }

    @Override
    public byte[] PAPER(){
        return EncrypDES.decrypt2Byte("5cd57e2da48d3ba2f8893ace89580ba9");
    }
}
