/*
 * Represents one client-to-server request as a lite protocol buffer message. It carries identity
 * and version fields, a Contents enum that names the request kind, and optional nested messages
 * such as a commit, a get-updates request or a clear-server-data request. Each field's presence is
 * one bit in bitField0_: setters set it, clear methods reset it, and writeTo, getSerializedSize
 * and the IS_INITIALIZED check read it. Callers build instances through Builder, whose setters
 * make the builder's own copy of its instance before calling the private mutators here. Bytes are
 * turned back into a message by the static parseFrom overloads, which go through dynamicMethod's
 * MERGE_FROM_STREAM branch. The immutable DEFAULT_INSTANCE is the template for builders and the
 * parser, and the value that getters return for unset sub-messages.
 */
package org.chromium.components.sync.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class ClientToServerMessage extends GeneratedMessageLite<ClientToServerMessage, ClientToServerMessage.Builder> implements ClientToServerMessageOrBuilder {
    /**
     * The field-number constants below are the numbers that writeTo, getSerializedSize and the
     * parse switch use. A parse tag is the field number times 8 plus the wire type, so field 12
     * with the length-delimited wire type 2 gives tag 98.
     */
    public static final int API_KEY_FIELD_NUMBER = 12;
    public static final int BAG_OF_CHIPS_FIELD_NUMBER = 11;
    public static final int CLEAR_SERVER_DATA_FIELD_NUMBER = 15;
    public static final int CLIENT_STATUS_FIELD_NUMBER = 13;
    public static final int COMMIT_FIELD_NUMBER = 4;
    /**
     * Filled once in the static block and then made immutable. Builders start from it, parseFrom
     * uses it as the template, and IS_INITIALIZED returns it as a non-null marker for a complete
     * message.
     */
    private static final ClientToServerMessage DEFAULT_INSTANCE;
    public static final int DEBUG_INFO_FIELD_NUMBER = 10;
    public static final int GET_UPDATES_FIELD_NUMBER = 5;
    public static final int INVALIDATOR_CLIENT_ID_FIELD_NUMBER = 14;
    public static final int MESSAGE_CONTENTS_FIELD_NUMBER = 3;
    /**
     * Created lazily in the GET_PARSER branch under a class lock. It is volatile so that a thread
     * skipping the lock sees a fully built parser.
     */
    private static volatile Parser<ClientToServerMessage> PARSER = null;
    public static final int PROTOCOL_VERSION_FIELD_NUMBER = 2;
    public static final int SHARE_FIELD_NUMBER = 1;
    public static final int STORE_BIRTHDAY_FIELD_NUMBER = 7;
    public static final int SYNC_PROBLEM_DETECTED_FIELD_NUMBER = 8;
    /**
     * Nested message fields stay null until they are set or parsed. Their getters substitute the
     * type's default instance, so callers never receive null.
     */
    private ChipBag bagOfChips_;
    /**
     * Presence bits, one per field: 1 share, 2 protocolVersion, 4 messageContents, 8 commit, 16
     * getUpdates, 32 storeBirthday, 64 syncProblemDetected, 128 debugInfo, 256 bagOfChips, 512
     * apiKey, 1024 clientStatus, 2048 invalidatorClientId, 4096 clearServerData. Only fields whose
     * bit is set are written or counted in the size.
     */
    private int bitField0_;
    private ClearServerDataMessage clearServerData_;
    private ClientStatus clientStatus_;
    private CommitMessage commit_;
    private DebugInfo debugInfo_;
    private GetUpdatesMessage getUpdates_;
    private boolean syncProblemDetected_;
    /**
     * Cached result of the required-field check. -1 means not yet checked, 0 means a required part
     * was missing, and 1 means the message was complete.
     */
    private byte memoizedIsInitialized = (byte) -1;
    /**
     * The string fields hold a value even while their presence bit is clear, so getShare returns
     * this default when hasShare is false.
     */
    private String share_ = "";
    /**
     * The value reported when the field is unset. clearProtocolVersion writes the same literal
     * back, so both places must change together.
     */
    private int protocolVersion_ = 52;
    /**
     * Stored as the raw enum number rather than as a Contents value. The value 1 matches
     * COMMIT_VALUE, which getMessageContents also uses as its fallback.
     */
    private int messageContents_ = 1;
    private String storeBirthday_ = "";
    private String apiKey_ = "";
    private String invalidatorClientId_ = "";

    /**
     * Request kinds carried in field 3. Each constant's number is the value written on the wire,
     * and the VALUE constants repeat those numbers for use as plain ints.
     */
    public enum Contents implements Internal.EnumLite {
        COMMIT(1),
        GET_UPDATES(2),
        DEPRECATED_3(3),
        DEPRECATED_4(4),
        CLEAR_SERVER_DATA(5);
        
        public static final int CLEAR_SERVER_DATA_VALUE = 5;
        public static final int COMMIT_VALUE = 1;
        public static final int DEPRECATED_3_VALUE = 3;
        public static final int DEPRECATED_4_VALUE = 4;
        public static final int GET_UPDATES_VALUE = 2;
        /**
         * A shared lookup that lets the protobuf runtime map a wire number back to a constant
         * without knowing this enum's type.
         */
        private static final Internal.EnumLiteMap<Contents> internalValueMap = new ValueMap();
        private final int value;

        static class ValueMap implements Internal.EnumLiteMap<Contents> {
            ValueMap() {
            }

            /**
             * Delegates to forNumber, so numbers outside 1 to 5 yield null here as well.
             */
            public Contents findValueByNumber(int number) {
                return Contents.forNumber(number);
            }
        }

        public final int getNumber() {
            return this.value;
        }

        /**
         * Kept only as a deprecated alias. It behaves exactly like forNumber, including returning
         * null for unknown numbers.
         */
        @Deprecated
        public static Contents valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any number outside 1 to 5, and callers must handle that.
         * getMessageContents falls back to COMMIT, while the stream parser moves the value into
         * the unknown fields. For example, 7 maps to null, and 0 also maps to null.
         */
        public static Contents forNumber(int value) {
            switch (value) {
                case 1:
                    return COMMIT;
                case 2:
                    return GET_UPDATES;
                case 3:
                    return DEPRECATED_3;
                case 4:
                    return DEPRECATED_4;
                case 5:
                    return CLEAR_SERVER_DATA;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<Contents> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Stores the wire number that getNumber returns and that setMessageContents copies into
         * messageContents_.
         */
        private Contents(int value) {
            this.value = value;
        }
    }

    /**
     * A mutable front for a ClientToServerMessage instance. Reads delegate straight to the current
     * instance. Every change first calls copyOnWrite and then calls the matching private mutator
     * on the outer class, which is why those mutators can stay private.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ClientToServerMessage, Builder> implements ClientToServerMessageOrBuilder {
        /**
         * Starts from the immutable DEFAULT_INSTANCE. The first copyOnWrite replaces it with a
         * fresh mutable instance before anything is written.
         */
        private Builder() {
            super(ClientToServerMessage.DEFAULT_INSTANCE);
        }

        /**
         * Read-only calls make no copy, so they see the latest state of the builder's current
         * instance.
         */
        public boolean hasShare() {
            return ((ClientToServerMessage) this.instance).hasShare();
        }

        public String getShare() {
            return ((ClientToServerMessage) this.instance).getShare();
        }

        public ByteString getShareBytes() {
            return ((ClientToServerMessage) this.instance).getShareBytes();
        }

        /**
         * copyOnWrite comes first so that a message already returned by build, or the shared
         * default, is never changed in place. The null check then happens in the outer setShare.
         */
        public Builder setShare(String value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setShare(value);
            return this;
        }

        public Builder clearShare() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearShare();
            return this;
        }

        /**
         * The bytes are decoded as UTF-8 into a String when stored. getShareBytes re-encodes that
         * String on each call, so the stored bytes are not kept.
         */
        public Builder setShareBytes(ByteString value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setShareBytes(value);
            return this;
        }

        public boolean hasProtocolVersion() {
            return ((ClientToServerMessage) this.instance).hasProtocolVersion();
        }

        public int getProtocolVersion() {
            return ((ClientToServerMessage) this.instance).getProtocolVersion();
        }

        /**
         * Sets presence bit 2 even when the value equals the default of 52, so an explicit 52 is
         * still written on the wire.
         */
        public Builder setProtocolVersion(int value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setProtocolVersion(value);
            return this;
        }

        public Builder clearProtocolVersion() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearProtocolVersion();
            return this;
        }

        public boolean hasMessageContents() {
            return ((ClientToServerMessage) this.instance).hasMessageContents();
        }

        public Contents getMessageContents() {
            return ((ClientToServerMessage) this.instance).getMessageContents();
        }

        /**
         * Passing null throws NullPointerException from the outer setter, after copyOnWrite has
         * already run.
         */
        public Builder setMessageContents(Contents value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setMessageContents(value);
            return this;
        }

        /**
         * Resets to COMMIT's number and clears bit 4. IS_INITIALIZED then fails until the field is
         * set again.
         */
        public Builder clearMessageContents() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearMessageContents();
            return this;
        }

        public boolean hasCommit() {
            return ((ClientToServerMessage) this.instance).hasCommit();
        }

        public CommitMessage getCommit() {
            return ((ClientToServerMessage) this.instance).getCommit();
        }

        /**
         * Stores the given message as the value, without copying it. Use mergeCommit to combine it
         * with an existing commit instead.
         */
        public Builder setCommit(CommitMessage value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setCommit(value);
            return this;
        }

        /**
         * The sub-builder is built at the moment of the call, so later changes to that builder do
         * not reach this message. build rejects a sub-message that is missing required fields.
         */
        public Builder setCommit(CommitMessage.Builder builderForValue) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setCommit(builderForValue);
            return this;
        }

        /**
         * Combines the value with any commit already present, field by field. The combining rules
         * are in the outer mergeCommit.
         */
        public Builder mergeCommit(CommitMessage value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).mergeCommit(value);
            return this;
        }

        /**
         * Clears both the stored reference and presence bit 8. getCommit then returns the default
         * CommitMessage.
         */
        public Builder clearCommit() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearCommit();
            return this;
        }

        public boolean hasGetUpdates() {
            return ((ClientToServerMessage) this.instance).hasGetUpdates();
        }

        public GetUpdatesMessage getGetUpdates() {
            return ((ClientToServerMessage) this.instance).getGetUpdates();
        }

        /**
         * Replaces any existing get-updates sub-message. A null argument throws in the outer
         * setter.
         */
        public Builder setGetUpdates(GetUpdatesMessage value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setGetUpdates(value);
            return this;
        }

        public Builder setGetUpdates(GetUpdatesMessage.Builder builderForValue) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setGetUpdates(builderForValue);
            return this;
        }

        /**
         * Merges rather than replaces, following the same rules as mergeCommit.
         */
        public Builder mergeGetUpdates(GetUpdatesMessage value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).mergeGetUpdates(value);
            return this;
        }

        public Builder clearGetUpdates() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearGetUpdates();
            return this;
        }

        public boolean hasStoreBirthday() {
            return ((ClientToServerMessage) this.instance).hasStoreBirthday();
        }

        public String getStoreBirthday() {
            return ((ClientToServerMessage) this.instance).getStoreBirthday();
        }

        public ByteString getStoreBirthdayBytes() {
            return ((ClientToServerMessage) this.instance).getStoreBirthdayBytes();
        }

        /**
         * Marks the store birthday as present. An empty string still sets the bit and is therefore
         * serialized.
         */
        public Builder setStoreBirthday(String value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setStoreBirthday(value);
            return this;
        }

        public Builder clearStoreBirthday() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearStoreBirthday();
            return this;
        }

        public Builder setStoreBirthdayBytes(ByteString value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setStoreBirthdayBytes(value);
            return this;
        }

        public boolean hasSyncProblemDetected() {
            return ((ClientToServerMessage) this.instance).hasSyncProblemDetected();
        }

        public boolean getSyncProblemDetected() {
            return ((ClientToServerMessage) this.instance).getSyncProblemDetected();
        }

        /**
         * Sets bit 64 for both true and false, so an explicit false is still written as field 8.
         */
        public Builder setSyncProblemDetected(boolean value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setSyncProblemDetected(value);
            return this;
        }

        public Builder clearSyncProblemDetected() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearSyncProblemDetected();
            return this;
        }

        public boolean hasDebugInfo() {
            return ((ClientToServerMessage) this.instance).hasDebugInfo();
        }

        public DebugInfo getDebugInfo() {
            return ((ClientToServerMessage) this.instance).getDebugInfo();
        }

        public Builder setDebugInfo(DebugInfo value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setDebugInfo(value);
            return this;
        }

        /**
         * Builds the sub-builder immediately, as setCommit does.
         */
        public Builder setDebugInfo(DebugInfo.Builder builderForValue) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setDebugInfo(builderForValue);
            return this;
        }

        public Builder mergeDebugInfo(DebugInfo value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).mergeDebugInfo(value);
            return this;
        }

        public Builder clearDebugInfo() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearDebugInfo();
            return this;
        }

        public boolean hasBagOfChips() {
            return ((ClientToServerMessage) this.instance).hasBagOfChips();
        }

        public ChipBag getBagOfChips() {
            return ((ClientToServerMessage) this.instance).getBagOfChips();
        }

        public Builder setBagOfChips(ChipBag value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setBagOfChips(value);
            return this;
        }

        /**
         * Builds the sub-builder immediately and sets presence bit 256.
         */
        public Builder setBagOfChips(ChipBag.Builder builderForValue) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setBagOfChips(builderForValue);
            return this;
        }

        public Builder mergeBagOfChips(ChipBag value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).mergeBagOfChips(value);
            return this;
        }

        public Builder clearBagOfChips() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearBagOfChips();
            return this;
        }

        public boolean hasApiKey() {
            return ((ClientToServerMessage) this.instance).hasApiKey();
        }

        public String getApiKey() {
            return ((ClientToServerMessage) this.instance).getApiKey();
        }

        public ByteString getApiKeyBytes() {
            return ((ClientToServerMessage) this.instance).getApiKeyBytes();
        }

        /**
         * Null throws, and any other string sets bit 512 and is written as field 12.
         */
        public Builder setApiKey(String value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setApiKey(value);
            return this;
        }

        public Builder clearApiKey() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearApiKey();
            return this;
        }

        public Builder setApiKeyBytes(ByteString value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setApiKeyBytes(value);
            return this;
        }

        public boolean hasClientStatus() {
            return ((ClientToServerMessage) this.instance).hasClientStatus();
        }

        public ClientStatus getClientStatus() {
            return ((ClientToServerMessage) this.instance).getClientStatus();
        }

        public Builder setClientStatus(ClientStatus value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setClientStatus(value);
            return this;
        }

        /**
         * Builds the sub-builder at call time and sets presence bit 1024.
         */
        public Builder setClientStatus(ClientStatus.Builder builderForValue) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setClientStatus(builderForValue);
            return this;
        }

        public Builder mergeClientStatus(ClientStatus value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).mergeClientStatus(value);
            return this;
        }

        public Builder clearClientStatus() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearClientStatus();
            return this;
        }

        public boolean hasInvalidatorClientId() {
            return ((ClientToServerMessage) this.instance).hasInvalidatorClientId();
        }

        public String getInvalidatorClientId() {
            return ((ClientToServerMessage) this.instance).getInvalidatorClientId();
        }

        public ByteString getInvalidatorClientIdBytes() {
            return ((ClientToServerMessage) this.instance).getInvalidatorClientIdBytes();
        }

        /**
         * Stores the string for field 14 and sets bit 2048.
         */
        public Builder setInvalidatorClientId(String value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setInvalidatorClientId(value);
            return this;
        }

        public Builder clearInvalidatorClientId() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearInvalidatorClientId();
            return this;
        }

        public Builder setInvalidatorClientIdBytes(ByteString value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setInvalidatorClientIdBytes(value);
            return this;
        }

        public boolean hasClearServerData() {
            return ((ClientToServerMessage) this.instance).hasClearServerData();
        }

        public ClearServerDataMessage getClearServerData() {
            return ((ClientToServerMessage) this.instance).getClearServerData();
        }

        public Builder setClearServerData(ClearServerDataMessage value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setClearServerData(value);
            return this;
        }

        /**
         * Builds the sub-builder at call time and sets presence bit 4096.
         */
        public Builder setClearServerData(ClearServerDataMessage.Builder builderForValue) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).setClearServerData(builderForValue);
            return this;
        }

        public Builder mergeClearServerData(ClearServerDataMessage value) {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).mergeClearServerData(value);
            return this;
        }

        /**
         * Clears bit 4096 and drops the stored reference, so getClearServerData returns the
         * default instance.
         */
        public Builder clearClearServerData() {
            copyOnWrite();
            ((ClientToServerMessage) this.instance).clearClearServerData();
            return this;
        }
    }

    static {
        // makeImmutable runs after the instance is stored in DEFAULT_INSTANCE. From then on the
        // shared default is only read: builders copy it before writing.
        ClientToServerMessage defaultInstance = new ClientToServerMessage();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    /**
     * Private so that instances come only from the default instance, NEW_MUTABLE_INSTANCE,
     * builders and parsing.
     */
    private ClientToServerMessage() {
    }

    /**
     * Presence of the share string is bit 1.
     */
    public boolean hasShare() {
        return (this.bitField0_ & 1) == 1;
    }

    public String getShare() {
        return this.share_;
    }

    /**
     * Encodes the String on every call, so each call creates a new ByteString.
     */
    public ByteString getShareBytes() {
        return ByteString.copyFromUtf8(this.share_);
    }

    /**
     * Null is rejected before the bit is set, so a failed call leaves presence and value
     * unchanged.
     */
    private void setShare(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        this.share_ = value;
    }

    private void clearShare() {
        // -2 is every bit except 1, so only the share bit is cleared. The value is reset to
        // whatever the default instance holds.
        this.bitField0_ &= -2;
        this.share_ = getDefaultInstance().getShare();
    }

    private void setShareBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        // Converts to a String, because only the decoded form is stored in share_.
        this.share_ = value.toStringUtf8();
    }

    /**
     * Bit 2. getProtocolVersion still returns 52 while this is false.
     */
    public boolean hasProtocolVersion() {
        return (this.bitField0_ & 2) == 2;
    }

    public int getProtocolVersion() {
        return this.protocolVersion_;
    }

    private void setProtocolVersion(int value) {
        // Sets bit 2 and stores the value. Any int is accepted, negatives included.
        this.bitField0_ |= 2;
        this.protocolVersion_ = value;
    }

    private void clearProtocolVersion() {
        // -3 clears only bit 2, and the literal 52 restores the field's initial value.
        this.bitField0_ &= -3;
        this.protocolVersion_ = 52;
    }

    /**
     * Bit 4. Required, because IS_INITIALIZED fails without it.
     */
    public boolean hasMessageContents() {
        return (this.bitField0_ & 4) == 4;
    }

    /**
     * Maps the stored number back to a constant. An unknown number falls back to COMMIT, so this
     * never returns null.
     */
    public Contents getMessageContents() {
        Contents result = Contents.forNumber(this.messageContents_);
        return result == null ? Contents.COMMIT : result;
    }

    private void setMessageContents(Contents value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Stores the constant's wire number rather than the constant, which keeps parsing and
        // writing in plain ints.
        this.bitField0_ |= 4;
        this.messageContents_ = value.getNumber();
    }

    private void clearMessageContents() {
        // -5 clears only bit 4. Resetting to 1 makes the getter report COMMIT again.
        this.bitField0_ &= -5;
        this.messageContents_ = 1;
    }

    /**
     * Bit 8 tracks the commit sub-message.
     */
    public boolean hasCommit() {
        return (this.bitField0_ & 8) == 8;
    }

    /**
     * Returns the shared default CommitMessage while nothing is stored, so callers can read
     * sub-fields without a null check.
     */
    public CommitMessage getCommit() {
        return this.commit_ == null ? CommitMessage.getDefaultInstance() : this.commit_;
    }

    /**
     * The given message is stored as is; no copy is taken.
     */
    private void setCommit(CommitMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.commit_ = value;
        this.bitField0_ |= 8;
    }

    /**
     * Uses build rather than buildPartial, so an incomplete sub-builder fails here instead of
     * being stored.
     */
    private void setCommit(CommitMessage.Builder builderForValue) {
        this.commit_ = (CommitMessage) builderForValue.build();
        this.bitField0_ |= 8;
    }

    /**
     * If nothing is stored yet, or only the shared default, the incoming value is taken directly.
     * Otherwise the current commit is copied into a builder, the value is merged on top, and the
     * result is stored. Bit 8 is set in both cases.
     */
    private void mergeCommit(CommitMessage value) {
        // The check is a reference comparison with the default instance, not an equality check.
        if (this.commit_ == null || this.commit_ == CommitMessage.getDefaultInstance()) {
            this.commit_ = value;
        } else {
            // buildPartial skips the required-field check, so a merged commit that is missing
            // required parts is still stored.
            this.commit_ = (CommitMessage) ((com.google.protobuf.GeneratedMessageLite.Builder) CommitMessage.newBuilder(this.commit_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 8;
    }

    /**
     * Setting the field to null, rather than to the default instance, is what makes a later merge
     * take the incoming value directly.
     */
    private void clearCommit() {
        this.commit_ = null;
        this.bitField0_ &= -9;
    }

    /**
     * Bit 16. IS_INITIALIZED checks this sub-message's own completeness only when the bit is set.
     */
    public boolean hasGetUpdates() {
        return (this.bitField0_ & 16) == 16;
    }

    /**
     * Returns the default GetUpdatesMessage when nothing is stored.
     */
    public GetUpdatesMessage getGetUpdates() {
        return this.getUpdates_ == null ? GetUpdatesMessage.getDefaultInstance() : this.getUpdates_;
    }

    private void setGetUpdates(GetUpdatesMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.getUpdates_ = value;
        this.bitField0_ |= 16;
    }

    /**
     * Builds the sub-builder at call time; build rejects an incomplete get-updates message.
     */
    private void setGetUpdates(GetUpdatesMessage.Builder builderForValue) {
        this.getUpdates_ = (GetUpdatesMessage) builderForValue.build();
        this.bitField0_ |= 16;
    }

    /**
     * Follows the same rules as mergeCommit: the value is taken directly when nothing but null or
     * the default is stored, and is merged field by field otherwise.
     */
    private void mergeGetUpdates(GetUpdatesMessage value) {
        if (this.getUpdates_ == null || this.getUpdates_ == GetUpdatesMessage.getDefaultInstance()) {
            this.getUpdates_ = value;
        } else {
            this.getUpdates_ = (GetUpdatesMessage) ((com.google.protobuf.GeneratedMessageLite.Builder) GetUpdatesMessage.newBuilder(this.getUpdates_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 16;
    }

    private void clearGetUpdates() {
        // Dropping the reference together with bit 16 leaves getGetUpdates returning the default
        // again.
        this.getUpdates_ = null;
        this.bitField0_ &= -17;
    }

    /**
     * Bit 32 marks the store birthday string.
     */
    public boolean hasStoreBirthday() {
        return (this.bitField0_ & 32) == 32;
    }

    public String getStoreBirthday() {
        return this.storeBirthday_;
    }

    public ByteString getStoreBirthdayBytes() {
        return ByteString.copyFromUtf8(this.storeBirthday_);
    }

    private void setStoreBirthday(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Sets the bit before assigning the value; both happen only after the null check passes.
        this.bitField0_ |= 32;
        this.storeBirthday_ = value;
    }

    private void clearStoreBirthday() {
        // -33 clears only bit 32.
        this.bitField0_ &= -33;
        this.storeBirthday_ = getDefaultInstance().getStoreBirthday();
    }

    private void setStoreBirthdayBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 32;
        this.storeBirthday_ = value.toStringUtf8();
    }

    /**
     * Bit 64. The boolean's false value alone cannot tell an unset field from an explicit false,
     * so this bit does.
     */
    public boolean hasSyncProblemDetected() {
        return (this.bitField0_ & 64) == 64;
    }

    public boolean getSyncProblemDetected() {
        return this.syncProblemDetected_;
    }

    private void setSyncProblemDetected(boolean value) {
        this.bitField0_ |= 64;
        this.syncProblemDetected_ = value;
    }

    private void clearSyncProblemDetected() {
        this.bitField0_ &= -65;
        // -65 clears only bit 64, and the value returns to false.
        this.syncProblemDetected_ = false;
    }

    /**
     * Bit 128. As with get-updates, IS_INITIALIZED checks this sub-message only when the bit is
     * set.
     */
    public boolean hasDebugInfo() {
        return (this.bitField0_ & 128) == 128;
    }

    public DebugInfo getDebugInfo() {
        return this.debugInfo_ == null ? DebugInfo.getDefaultInstance() : this.debugInfo_;
    }

    private void setDebugInfo(DebugInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.debugInfo_ = value;
        this.bitField0_ |= 128;
    }

    private void setDebugInfo(DebugInfo.Builder builderForValue) {
        this.debugInfo_ = (DebugInfo) builderForValue.build();
        this.bitField0_ |= 128;
    }

    /**
     * Follows the same merge rules as mergeCommit, using DebugInfo's default instance for the
     * identity check.
     */
    private void mergeDebugInfo(DebugInfo value) {
        if (this.debugInfo_ == null || this.debugInfo_ == DebugInfo.getDefaultInstance()) {
            this.debugInfo_ = value;
        } else {
            this.debugInfo_ = (DebugInfo) ((com.google.protobuf.GeneratedMessageLite.Builder) DebugInfo.newBuilder(this.debugInfo_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 128;
    }

    private void clearDebugInfo() {
        this.debugInfo_ = null;
        this.bitField0_ &= -129;
    }

    /**
     * Bit 256 marks the chip bag.
     */
    public boolean hasBagOfChips() {
        return (this.bitField0_ & 256) == 256;
    }

    public ChipBag getBagOfChips() {
        return this.bagOfChips_ == null ? ChipBag.getDefaultInstance() : this.bagOfChips_;
    }

    private void setBagOfChips(ChipBag value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bagOfChips_ = value;
        this.bitField0_ |= 256;
    }

    private void setBagOfChips(ChipBag.Builder builderForValue) {
        this.bagOfChips_ = (ChipBag) builderForValue.build();
        this.bitField0_ |= 256;
    }

    /**
     * Takes the value directly over null or the default; otherwise merges into a copy built with
     * buildPartial.
     */
    private void mergeBagOfChips(ChipBag value) {
        if (this.bagOfChips_ == null || this.bagOfChips_ == ChipBag.getDefaultInstance()) {
            this.bagOfChips_ = value;
        } else {
            this.bagOfChips_ = (ChipBag) ((com.google.protobuf.GeneratedMessageLite.Builder) ChipBag.newBuilder(this.bagOfChips_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 256;
    }

    private void clearBagOfChips() {
        this.bagOfChips_ = null;
        this.bitField0_ &= -257;
    }

    /**
     * Bit 512 marks the API key string.
     */
    public boolean hasApiKey() {
        return (this.bitField0_ & 512) == 512;
    }

    public String getApiKey() {
        return this.apiKey_;
    }

    public ByteString getApiKeyBytes() {
        return ByteString.copyFromUtf8(this.apiKey_);
    }

    private void setApiKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 512;
        this.apiKey_ = value;
    }

    private void clearApiKey() {
        // -513 clears only bit 512, and the value is reset from the default instance.
        this.bitField0_ &= -513;
        this.apiKey_ = getDefaultInstance().getApiKey();
    }

    private void setApiKeyBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 512;
        this.apiKey_ = value.toStringUtf8();
    }

    /**
     * Bit 1024 marks the client status sub-message.
     */
    public boolean hasClientStatus() {
        return (this.bitField0_ & 1024) == 1024;
    }

    public ClientStatus getClientStatus() {
        return this.clientStatus_ == null ? ClientStatus.getDefaultInstance() : this.clientStatus_;
    }

    private void setClientStatus(ClientStatus value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.clientStatus_ = value;
        this.bitField0_ |= 1024;
    }

    private void setClientStatus(ClientStatus.Builder builderForValue) {
        this.clientStatus_ = (ClientStatus) builderForValue.build();
        this.bitField0_ |= 1024;
    }

    /**
     * Follows the same merge rules as the other nested fields, keyed on bit 1024 afterwards.
     */
    private void mergeClientStatus(ClientStatus value) {
        if (this.clientStatus_ == null || this.clientStatus_ == ClientStatus.getDefaultInstance()) {
            this.clientStatus_ = value;
        } else {
            this.clientStatus_ = (ClientStatus) ((com.google.protobuf.GeneratedMessageLite.Builder) ClientStatus.newBuilder(this.clientStatus_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 1024;
    }

    private void clearClientStatus() {
        this.clientStatus_ = null;
        this.bitField0_ &= -1025;
    }

    /**
     * Bit 2048 marks the invalidator client id string.
     */
    public boolean hasInvalidatorClientId() {
        return (this.bitField0_ & 2048) == 2048;
    }

    public String getInvalidatorClientId() {
        return this.invalidatorClientId_;
    }

    public ByteString getInvalidatorClientIdBytes() {
        return ByteString.copyFromUtf8(this.invalidatorClientId_);
    }

    private void setInvalidatorClientId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2048;
        this.invalidatorClientId_ = value;
    }

    private void clearInvalidatorClientId() {
        // -2049 clears only bit 2048.
        this.bitField0_ &= -2049;
        this.invalidatorClientId_ = getDefaultInstance().getInvalidatorClientId();
    }

    private void setInvalidatorClientIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2048;
        this.invalidatorClientId_ = value.toStringUtf8();
    }

    /**
     * Bit 4096 marks the clear-server-data sub-message.
     */
    public boolean hasClearServerData() {
        return (this.bitField0_ & 4096) == 4096;
    }

    public ClearServerDataMessage getClearServerData() {
        return this.clearServerData_ == null ? ClearServerDataMessage.getDefaultInstance() : this.clearServerData_;
    }

    private void setClearServerData(ClearServerDataMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.clearServerData_ = value;
        this.bitField0_ |= 4096;
    }

    private void setClearServerData(ClearServerDataMessage.Builder builderForValue) {
        this.clearServerData_ = (ClearServerDataMessage) builderForValue.build();
        this.bitField0_ |= 4096;
    }

    /**
     * Takes the value directly over null or the default; otherwise merges into a copy with
     * buildPartial.
     */
    private void mergeClearServerData(ClearServerDataMessage value) {
        if (this.clearServerData_ == null || this.clearServerData_ == ClearServerDataMessage.getDefaultInstance()) {
            this.clearServerData_ = value;
        } else {
            this.clearServerData_ = (ClearServerDataMessage) ((com.google.protobuf.GeneratedMessageLite.Builder) ClearServerDataMessage.newBuilder(this.clearServerData_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 4096;
    }

    private void clearClearServerData() {
        this.clearServerData_ = null;
        // -4097 clears only bit 4096, the highest bit in use.
        this.bitField0_ &= -4097;
    }

    /**
     * Writes each present field in ascending field-number order, then any unknown fields kept from
     * parsing. Absent fields write nothing, so an empty message produces no bytes apart from its
     * unknown fields. getSerializedSize must test the same bits, or the computed length will not
     * match the bytes written.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            // The getters are used for string and message fields. For a message field whose bit is
            // set but whose reference is null, this writes the default instance rather than
            // failing.
            output.writeString(1, getShare());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt32(2, this.protocolVersion_);
        }
        if ((this.bitField0_ & 4) == 4) {
            // Writes the stored int itself. Only known numbers reach this field, because unknown
            // enum numbers go to the unknown fields during parsing.
            output.writeEnum(3, this.messageContents_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeMessage(4, getCommit());
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeMessage(5, getGetUpdates());
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeString(7, getStoreBirthday());
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeBool(8, this.syncProblemDetected_);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeMessage(10, getDebugInfo());
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeMessage(11, getBagOfChips());
        }
        if ((this.bitField0_ & 512) == 512) {
            output.writeString(12, getApiKey());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            output.writeMessage(13, getClientStatus());
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.writeString(14, getInvalidatorClientId());
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.writeMessage(15, getClearServerData());
        }
        // Fields that were parsed but not recognized are written back unchanged, so they survive a
        // parse-and-write round trip.
        this.unknownFields.writeTo(output);
    }

    /**
     * Memoized: -1 means the size has not been computed yet. The cache is never reset here, which
     * is safe because a built message is not changed again: builders copy before writing.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            // size was just set to 0, so this is the first contribution. The later branches add to
            // it.
            size = 0 + CodedOutputStream.computeStringSize(1, getShare());
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeInt32Size(2, this.protocolVersion_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeEnumSize(3, this.messageContents_);
        }
        if ((this.bitField0_ & 8) == 8) {
            // computeMessageSize counts the tag, the length prefix and the sub-message's own
            // serialized size, which that message may cache in turn.
            size += CodedOutputStream.computeMessageSize(4, getCommit());
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeMessageSize(5, getGetUpdates());
        }
        if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeStringSize(7, getStoreBirthday());
        }
        if ((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.computeBoolSize(8, this.syncProblemDetected_);
        }
        if ((this.bitField0_ & 128) == 128) {
            size += CodedOutputStream.computeMessageSize(10, getDebugInfo());
        }
        if ((this.bitField0_ & 256) == 256) {
            size += CodedOutputStream.computeMessageSize(11, getBagOfChips());
        }
        if ((this.bitField0_ & 512) == 512) {
            size += CodedOutputStream.computeStringSize(12, getApiKey());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            size += CodedOutputStream.computeMessageSize(13, getClientStatus());
        }
        if ((this.bitField0_ & 2048) == 2048) {
            size += CodedOutputStream.computeStringSize(14, getInvalidatorClientId());
        }
        if ((this.bitField0_ & 4096) == 4096) {
            size += CodedOutputStream.computeMessageSize(15, getClearServerData());
        }
        // Unknown fields count toward the total so that the result matches what writeTo emits.
        size += this.unknownFields.getSerializedSize();
        // The cache is stored only after the full sum, so a partly computed total is never stored.
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * These overloads hand the bytes to the protobuf runtime together with DEFAULT_INSTANCE as the
     * template. Parsing then runs the MERGE_FROM_STREAM branch below on a fresh instance.
     * Malformed input surfaces as InvalidProtocolBufferException.
     */
    public static ClientToServerMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ClientToServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ClientToServerMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ClientToServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ClientToServerMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ClientToServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ClientToServerMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ClientToServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Reads the whole stream as one message. Use parseDelimitedFrom when several messages share a
     * stream.
     */
    public static ClientToServerMessage parseFrom(InputStream input) throws IOException {
        return (ClientToServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ClientToServerMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ClientToServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Expects a varint length prefix before the message bytes, which lets several messages sit one
     * after another in the same stream.
     */
    public static ClientToServerMessage parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ClientToServerMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads from an already positioned CodedInputStream, continuing until end of input or an
     * end-group tag.
     */
    public static ClientToServerMessage parseFrom(CodedInputStream input) throws IOException {
        return (ClientToServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ClientToServerMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ClientToServerMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * toBuilder on the default instance runs NEW_BUILDER, so every builder starts from the same
     * empty template.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from the empty template and merges the prototype in, so the builder begins with a
     * copy of the prototype's present fields.
     */
    public static Builder newBuilder(ClientToServerMessage prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * The single dispatch point through which the protobuf runtime asks this type to create,
     * check, merge, parse or describe itself. Branches that return inside the switch give their
     * own result. The parse branch breaks out and reaches the final return of DEFAULT_INSTANCE.
     */
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            // Returns a fresh, mutable instance with every field at its initial value, for
            // builders and parsing to fill.
            case NEW_MUTABLE_INSTANCE:
                return new ClientToServerMessage();
            // Reports completeness by returning non-null (DEFAULT_INSTANCE) for complete and null
            // for incomplete. A cached answer is used when one exists.
            case IS_INITIALIZED:
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == (byte) 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == (byte) 0) {
                    return null;
                }
                // arg0 says whether to cache the answer in memoizedIsInitialized. When it is
                // false, the check is repeated on every call.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                // share is required: a message without it, even one otherwise complete, is
                // reported incomplete.
                if (!hasShare()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                // messageContents is the other required field, and presence is tested by its bit,
                // not by its value. Setting it explicitly to COMMIT satisfies the check, while
                // leaving the default in place does not.
                if (!hasMessageContents()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                // A present get-updates sub-message must itself be complete. An absent one is not
                // checked at all.
                if (hasGetUpdates() && !getGetUpdates().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                // The same rule applies to debugInfo: its completeness is checked only when bit
                // 128 is set.
                if (hasDebugInfo() && !getDebugInfo().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                // Reached only when every check passed, so a cached 1 always means complete.
                if (shouldMemoize) {
                    this.memoizedIsInitialized = (byte) 1;
                }
                return DEFAULT_INSTANCE;
            // Freezing needs no per-field work for this type, so the branch only returns.
            case MAKE_IMMUTABLE:
                return null;
            // Used by toBuilder and newBuilder. The Builder then starts from DEFAULT_INSTANCE and
            // copies it on its first write.
            case NEW_BUILDER:
                return new Builder();
            // Walks every field against another message of the same type and lets the visitor
            // combine each pair. arg0 is the visitor and arg1 the other message.
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                ClientToServerMessage other = (ClientToServerMessage) arg1;
                // Scalar and string fields pass both presence flags, so the visitor can decide
                // whether the other message's value should replace this one.
                this.share_ = visitor.visitString(hasShare(), this.share_, other.hasShare(), other.share_);
                this.protocolVersion_ = visitor.visitInt(hasProtocolVersion(), this.protocolVersion_, other.hasProtocolVersion(), other.protocolVersion_);
                this.messageContents_ = visitor.visitInt(hasMessageContents(), this.messageContents_, other.hasMessageContents(), other.messageContents_);
                // Message fields pass only the two references, which may be null. The visitor
                // decides how to combine them.
                this.commit_ = (CommitMessage) visitor.visitMessage(this.commit_, other.commit_);
                this.getUpdates_ = (GetUpdatesMessage) visitor.visitMessage(this.getUpdates_, other.getUpdates_);
                this.storeBirthday_ = visitor.visitString(hasStoreBirthday(), this.storeBirthday_, other.hasStoreBirthday(), other.storeBirthday_);
                this.syncProblemDetected_ = visitor.visitBoolean(hasSyncProblemDetected(), this.syncProblemDetected_, other.hasSyncProblemDetected(), other.syncProblemDetected_);
                this.debugInfo_ = (DebugInfo) visitor.visitMessage(this.debugInfo_, other.debugInfo_);
                this.bagOfChips_ = (ChipBag) visitor.visitMessage(this.bagOfChips_, other.bagOfChips_);
                this.apiKey_ = visitor.visitString(hasApiKey(), this.apiKey_, other.hasApiKey(), other.apiKey_);
                this.clientStatus_ = (ClientStatus) visitor.visitMessage(this.clientStatus_, other.clientStatus_);
                this.invalidatorClientId_ = visitor.visitString(hasInvalidatorClientId(), this.invalidatorClientId_, other.hasInvalidatorClientId(), other.invalidatorClientId_);
                this.clearServerData_ = (ClearServerDataMessage) visitor.visitMessage(this.clearServerData_, other.clearServerData_);
                // Only a merge visit ORs the other message's presence bits into this one. For
                // example, bits 1|4 merged with 8 become 1|4|8. Any other visitor leaves this
                // instance's bits as they were.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            // Reads tags until end of input or an end-group tag. Each known tag stores its field
            // and sets its bit. A field seen more than once keeps the last scalar value, while
            // nested messages merge.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at end of input, which ends the loop through the case
                        // 0 branch.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 10 is field 1 with wire type 2 (1*8+2): the share string.
                            case 10:
                                String s = input.readString();
                                this.bitField0_ |= 1;
                                this.share_ = s;
                                break;
                            // 16 is field 2 with varint wire type 0 (2*8+0): the protocol version.
                            case 16:
                                this.bitField0_ |= 2;
                                this.protocolVersion_ = input.readInt32();
                                break;
                            // 24 is field 3 as a varint: the message contents. Only numbers that
                            // forNumber recognizes are stored and marked present.
                            case 24:
                                int rawValue = input.readEnum();
                                if (Contents.forNumber(rawValue) != null) {
                                    this.bitField0_ |= 4;
                                    this.messageContents_ = rawValue;
                                    break;
                                }
                                // An unrecognized number, such as 9, is kept in the unknown fields
                                // under field 3. messageContents_ and bit 4 keep their earlier
                                // state, and writeTo emits the raw value again through
                                // unknownFields.
                                super.mergeVarintField(3, rawValue);
                                break;
                            // 34 is field 4 as a length-delimited message: the commit.
                            case 34:
                                com.google.protobuf.GeneratedMessageLite.Builder subBuilder = null;
                                // If a commit was already read, its builder is taken first, so
                                // that a second occurrence on the wire merges into the first
                                // instead of replacing it.
                                if ((this.bitField0_ & 8) == 8) {
                                    subBuilder = this.commit_.toBuilder();
                                }
                                this.commit_ = (CommitMessage) input.readMessage(CommitMessage.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // Merges the newly read commit on top of the earlier one.
                                    // buildPartial keeps the result even if required parts are
                                    // missing.
                                    subBuilder.mergeFrom(this.commit_);
                                    this.commit_ = (CommitMessage) subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 8;
                                break;
                            // 42 is field 5: get-updates, with the same repeat-merge handling as
                            // the commit.
                            case 42:
                                com.google.protobuf.GeneratedMessageLite.Builder subBuilder2 = null;
                                if ((this.bitField0_ & 16) == 16) {
                                    subBuilder2 = this.getUpdates_.toBuilder();
                                }
                                this.getUpdates_ = (GetUpdatesMessage) input.readMessage(GetUpdatesMessage.parser(), extensionRegistry);
                                if (subBuilder2 != null) {
                                    subBuilder2.mergeFrom(this.getUpdates_);
                                    this.getUpdates_ = (GetUpdatesMessage) subBuilder2.buildPartial();
                                }
                                this.bitField0_ |= 16;
                                break;
                            // 58 is field 7, a length-delimited string: the store birthday.
                            case 58:
                                String s2 = input.readString();
                                this.bitField0_ |= 32;
                                this.storeBirthday_ = s2;
                                break;
                            // 64 is field 8 as a varint: the sync-problem flag.
                            case 64:
                                this.bitField0_ |= 64;
                                this.syncProblemDetected_ = input.readBool();
                                break;
                            // 82 is field 10: debug info, merged with any earlier occurrence.
                            case 82:
                                com.google.protobuf.GeneratedMessageLite.Builder subBuilder3 = null;
                                if ((this.bitField0_ & 128) == 128) {
                                    subBuilder3 = this.debugInfo_.toBuilder();
                                }
                                this.debugInfo_ = (DebugInfo) input.readMessage(DebugInfo.parser(), extensionRegistry);
                                if (subBuilder3 != null) {
                                    subBuilder3.mergeFrom(this.debugInfo_);
                                    this.debugInfo_ = (DebugInfo) subBuilder3.buildPartial();
                                }
                                this.bitField0_ |= 128;
                                break;
                            // 90 is field 11: the chip bag, merged with any earlier occurrence.
                            case 90:
                                com.google.protobuf.GeneratedMessageLite.Builder subBuilder4 = null;
                                if ((this.bitField0_ & 256) == 256) {
                                    subBuilder4 = this.bagOfChips_.toBuilder();
                                }
                                this.bagOfChips_ = (ChipBag) input.readMessage(ChipBag.parser(), extensionRegistry);
                                if (subBuilder4 != null) {
                                    subBuilder4.mergeFrom(this.bagOfChips_);
                                    this.bagOfChips_ = (ChipBag) subBuilder4.buildPartial();
                                }
                                this.bitField0_ |= 256;
                                break;
                            // 98 is field 12: the API key string.
                            case 98:
                                String s3 = input.readString();
                                this.bitField0_ |= 512;
                                this.apiKey_ = s3;
                                break;
                            // 106 is field 13: client status, merged with any earlier occurrence.
                            case 106:
                                com.google.protobuf.GeneratedMessageLite.Builder subBuilder5 = null;
                                if ((this.bitField0_ & 1024) == 1024) {
                                    subBuilder5 = this.clientStatus_.toBuilder();
                                }
                                this.clientStatus_ = (ClientStatus) input.readMessage(ClientStatus.parser(), extensionRegistry);
                                if (subBuilder5 != null) {
                                    subBuilder5.mergeFrom(this.clientStatus_);
                                    this.clientStatus_ = (ClientStatus) subBuilder5.buildPartial();
                                }
                                this.bitField0_ |= 1024;
                                break;
                            // 114 is field 14: the invalidator client id string.
                            case 114:
                                String s4 = input.readString();
                                this.bitField0_ |= 2048;
                                this.invalidatorClientId_ = s4;
                                break;
                            // 122 is field 15: clear-server-data, merged with any earlier
                            // occurrence.
                            case 122:
                                com.google.protobuf.GeneratedMessageLite.Builder subBuilder6 = null;
                                if ((this.bitField0_ & 4096) == 4096) {
                                    subBuilder6 = this.clearServerData_.toBuilder();
                                }
                                this.clearServerData_ = (ClearServerDataMessage) input.readMessage(ClearServerDataMessage.parser(), extensionRegistry);
                                if (subBuilder6 != null) {
                                    subBuilder6.mergeFrom(this.clearServerData_);
                                    this.clearServerData_ = (ClearServerDataMessage) subBuilder6.buildPartial();
                                }
                                this.bitField0_ |= 4096;
                                break;
                            // Any other tag is kept as an unknown field. parseUnknownField returns
                            // false on an end-group tag, which stops the loop.
                            default:
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave the branch as an unchecked exception that carries
                        // this partly filled instance as the unfinished message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Plain I/O failures are first wrapped as InvalidProtocolBufferException
                        // with the same message, then attached to this partly filled instance the
                        // same way.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Leaves the switch without returning inside it; the parsed data lives in this
                // instance.
                break;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            // Creates the parser at most once. The second null check inside the lock stops two
            // racing threads from each creating one.
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ClientToServerMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            // Every branch the runtime may request is handled above, so reaching this point means
            // an unsupported request.
            default:
                throw new UnsupportedOperationException();
        }
        // Reached only from the stream-parse branch.
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the shared immutable instance. Every field there is unset, and its required-field
     * check fails because share and messageContents are absent.
     */
    public static ClientToServerMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Goes through the default instance, so the same lazily created parser is shared by every
     * caller.
     */
    public static Parser<ClientToServerMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
