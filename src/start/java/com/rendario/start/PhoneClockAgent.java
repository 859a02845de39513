/*
 * Rewrites each app class with ASM as it loads, so its static clock calls target PhoneClock.
 * premain registers the transformer and sets the system property named by PhoneClock.AGENT, which
 * signals that the redirect is active. transform copies the class through a visitor chain that
 * changes only the owner of matching call instructions and leaves everything else as it was.
 */
package com.rendario.start;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

/**
 * The start's Java agent (./start packs it and passes it with -javaagent): in the app's classes
 * (com.rendario, but the start's own), calls of System.currentTimeMillis and
 * Calendar.getInstance go to PhoneClock, so that the app reads the phone's clock, which :wait
 * moves on.
 */
public class PhoneClockAgent implements ClassFileTransformer {
    /**
     * Internal name with slashes, the form bytecode uses for a call's owner, e.g.
     * com/rendario/start/PhoneClock.
     */
    private static final String CLOCK = PhoneClock.class.getName().replace('.', '/');

    public static void premain(String options, Instrumentation instrumentation) {
        instrumentation.addTransformer(new PhoneClockAgent());
        System.setProperty(PhoneClock.AGENT, "true");
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // Returning null keeps the class unchanged. The start's own package is left out so
        // PhoneClock's call of System.currentTimeMillis still reaches the real clock instead of
        // calling itself.
        if (name == null || !name.startsWith("com/rendario/") || name.startsWith("com/rendario/start/")) {
            return null;
        }
        ClassReader reader = new ClassReader(bytes);
        // Passing the reader lets ASM copy methods it does not touch. Flags 0 computes no frames
        // or stack sizes; that holds because only the owner changes and descriptors, and so stack
        // use, stay the same.
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, descriptor, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String called, String calledDescriptor, boolean isInterface) {
                        // Matches on owner and name only; the descriptor is kept, so the call
                        // binds to the PhoneClock method with the same parameters and return type.
                        boolean clock = opcode == Opcodes.INVOKESTATIC
                                && (owner.equals("java/lang/System") && called.equals("currentTimeMillis")
                                || owner.equals("java/util/Calendar") && called.equals("getInstance"));
                        // isInterface is forced to false for redirected calls because PhoneClock
                        // is a class; other calls keep their own flag.
                        super.visitMethodInsn(opcode, clock ? CLOCK : owner, called, calledDescriptor, !clock && isInterface);
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}
