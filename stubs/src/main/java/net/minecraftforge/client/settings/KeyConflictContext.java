// Stand-in for Forge 47's KeyConflictContext: UNIVERSAL conflicts with all; IN_GAME and GUI with themselves and UNIVERSAL.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    @Override
    public boolean conflicts(IKeyConflictContext other) {
        return this == UNIVERSAL || this == other || other == UNIVERSAL;
    }
}
