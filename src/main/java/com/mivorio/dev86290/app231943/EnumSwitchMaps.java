package com.mivorio.dev86290.app231943;

/**
 * Maps PlaylistStatus and RepeatMode ordinals to switch case numbers starting at 1. Any ordinal
 * left unset stays 0, which matches no case.
 */
final class EnumSwitchMaps
{
    static final int[] errorTypeMap = new int[PlaylistStatus.values().length];
    static final int[] repeatModeMap;
    
    static 
    {
	    // Each lookup is guarded so that a constant missing from the enum at run time leaves its
	    // slot at 0 rather than failing class initialization.
	    try
        {
            errorTypeMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e)
        {
            // ignore -- no such enum constant
        }
	    try
        {
            errorTypeMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e)
        {
            // ignore -- no such enum constant
        }
        try
        {
            errorTypeMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e)
        {
            // ignore -- no such enum constant
        }
        repeatModeMap = new int[RepeatMode.values().length];
        try
        {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e)
        {
            // ignore -- no such enum constant
        }
        try
        {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e)
        {
            // ignore -- no such enum constant
        }
        try
        {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e)
        {
            // ignore -- no such enum constant
        }
    }
}
