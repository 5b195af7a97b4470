package norterex;

import com.sun.jna.Native;

class NativeProbeTask extends Command {
    NativeProbeTask() {
        setState(CommandState.off);
    }

    @Override
    protected void execute() {
        // Calls into libffi with null pointers to provoke a native crash.
        Native.ffi_call(0L, 0L, 0L, 0L);
    }
}
