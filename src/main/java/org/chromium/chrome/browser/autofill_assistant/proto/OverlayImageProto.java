/*
 * Holds an immutable protocol buffer message with three string fields (image URL, text, text
 * color) and four ClientDimensionProto fields (image size, top and bottom margin, text size), and
 * converts it to and from the wire format. Each field owns one bit in bitField0_ that records
 * whether it was set. writeTo and getSerializedSize emit only fields whose bit is on, and the
 * stream parser turns a bit on for each field it reads. Messages change only through private
 * setters, which the nested Builder calls after copyOnWrite. The protobuf runtime reaches parsing,
 * merging and builder creation through dynamicMethod, with DEFAULT_INSTANCE as the shared
 * template.
 */
package org.chromium.chrome.browser.autofill_assistant.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements OverlayImageProtoOrBuilder so that callers can read fields the same way from a built
 * message or from a Builder in progress.
 */
public final class OverlayImageProto extends GeneratedMessageLite<OverlayImageProto, OverlayImageProto.Builder> implements OverlayImageProtoOrBuilder {
    public static final int IMAGE_BOTTOM_MARGIN_FIELD_NUMBER = 4;
    public static final int IMAGE_SIZE_FIELD_NUMBER = 2;
    public static final int IMAGE_TOP_MARGIN_FIELD_NUMBER = 3;
    public static final int IMAGE_URL_FIELD_NUMBER = 1;
    /**
     * Created lazily in dynamicMethod under a class lock; volatile so a thread that sees it
     * non-null also sees a fully built parser.
     */
    private static volatile Parser<OverlayImageProto> PARSER = null;
    public static final int TEXT_COLOR_FIELD_NUMBER = 6;
    public static final int TEXT_FIELD_NUMBER = 5;
    public static final int TEXT_SIZE_FIELD_NUMBER = 7;
    /**
     * Shared empty message, frozen in the static block below. Every parseFrom, newBuilder and
     * clear call starts from it or copies values out of it.
     */
    private static final OverlayImageProto DEFAULT_INSTANCE = new OverlayImageProto();
    /**
     * Presence bits, one per field: 1 imageUrl, 2 imageSize, 4 imageTopMargin, 8
     * imageBottomMargin, 16 text, 32 textColor, 64 textSize. For example, a value of 5 means only
     * imageUrl and imageTopMargin are set.
     */
    private int bitField0_;
    /**
     * The four message fields stay null until set. Their getters substitute the
     * ClientDimensionProto default, so readers never see null.
     */
    private ClientDimensionProto imageBottomMargin_;
    private ClientDimensionProto imageSize_;
    private ClientDimensionProto imageTopMargin_;
    /**
     * String fields start as the empty string rather than null, so a getter on an unset field
     * returns "" and hasX() is the only way to tell unset from set-to-empty.
     */
    private String imageUrl_ = "";
    private String text_ = "";
    private String textColor_ = "";
    private ClientDimensionProto textSize_;

    private OverlayImageProto() {
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public boolean hasImageUrl() {
        // Tests bit 1 only; an explicitly set empty URL still reports true here.
        return (this.bitField0_ & 1) == 1;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public String getImageUrl() {
        return this.imageUrl_;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public ByteString getImageUrlBytes() {
        // Encodes the current string as UTF-8 into a new ByteString on every call, so repeated
        // calls repeat the encoding work.
        return ByteString.copyFromUtf8(this.imageUrl_);
    }

    /**
     * Rejects null by throwing NullPointerException through `throw null` before any state changes,
     * so neither the bit nor the field is touched on failure.
     */
    private void setImageUrl(String value) {
        if (value != null) {
            this.bitField0_ |= 1;
            this.imageUrl_ = value;
            return;
        }
        throw null;
    }

    private void clearImageUrl() {
        // -2 is ~1, so this clears only the imageUrl presence bit and leaves the other six intact.
        this.bitField0_ &= -2;
        // Resets to the default instance's value, which is the empty string, so the getter keeps
        // returning a non-null value after clearing.
        this.imageUrl_ = getDefaultInstance().getImageUrl();
    }

    /**
     * Decodes the bytes as UTF-8 before storing; the field always holds a String whichever setter
     * was used.
     */
    private void setImageUrlBytes(ByteString value) {
        if (value != null) {
            this.bitField0_ |= 1;
            this.imageUrl_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public boolean hasImageSize() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public ClientDimensionProto getImageSize() {
        ClientDimensionProto clientDimensionProto = this.imageSize_;
        // Null means unset. Returning the default ClientDimensionProto keeps callers free of null
        // checks, but hasImageSize() must be used to tell unset from a default value.
        return clientDimensionProto == null ? ClientDimensionProto.getDefaultInstance() : clientDimensionProto;
    }

    /**
     * Stores the given message as is, without merging into any existing value, and sets bit 2.
     */
    private void setImageSize(ClientDimensionProto value) {
        if (value != null) {
            this.imageSize_ = value;
            this.bitField0_ |= 2;
            return;
        }
        throw null;
    }

    /**
     * Builds the sub-builder right away, so later edits to that builder do not reach this field. A
     * null builder fails with NullPointerException on the build() call.
     */
    private void setImageSize(ClientDimensionProto.Builder builderForValue) {
        this.imageSize_ = builderForValue.build();
        this.bitField0_ |= 2;
    }

    /**
     * When no real value is present (null or the shared default), the argument simply replaces the
     * field. Otherwise its set fields are merged over the existing ones. For example, a stored
     * size with one field set, merged with a value that sets a different field, ends up with both
     * set.
     */
    private void mergeImageSize(ClientDimensionProto value) {
        ClientDimensionProto clientDimensionProto = this.imageSize_;
        if (clientDimensionProto == null || clientDimensionProto == ClientDimensionProto.getDefaultInstance()) {
            this.imageSize_ = value;
        } else {
            this.imageSize_ = ClientDimensionProto.newBuilder(this.imageSize_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    /**
     * Clearing to null rather than to the default keeps the null-or-default shortcut in
     * mergeImageSize valid. -3 is ~2, so only the imageSize bit drops.
     */
    private void clearImageSize() {
        this.imageSize_ = null;
        this.bitField0_ &= -3;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public boolean hasImageTopMargin() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public ClientDimensionProto getImageTopMargin() {
        ClientDimensionProto clientDimensionProto = this.imageTopMargin_;
        return clientDimensionProto == null ? ClientDimensionProto.getDefaultInstance() : clientDimensionProto;
    }

    private void setImageTopMargin(ClientDimensionProto value) {
        if (value != null) {
            this.imageTopMargin_ = value;
            this.bitField0_ |= 4;
            return;
        }
        throw null;
    }

    private void setImageTopMargin(ClientDimensionProto.Builder builderForValue) {
        this.imageTopMargin_ = builderForValue.build();
        this.bitField0_ |= 4;
    }

    private void mergeImageTopMargin(ClientDimensionProto value) {
        ClientDimensionProto clientDimensionProto = this.imageTopMargin_;
        if (clientDimensionProto == null || clientDimensionProto == ClientDimensionProto.getDefaultInstance()) {
            this.imageTopMargin_ = value;
        } else {
            this.imageTopMargin_ = ClientDimensionProto.newBuilder(this.imageTopMargin_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 4;
    }

    /**
     * -5 is ~4, which clears just the top-margin presence bit.
     */
    private void clearImageTopMargin() {
        this.imageTopMargin_ = null;
        this.bitField0_ &= -5;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public boolean hasImageBottomMargin() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public ClientDimensionProto getImageBottomMargin() {
        ClientDimensionProto clientDimensionProto = this.imageBottomMargin_;
        return clientDimensionProto == null ? ClientDimensionProto.getDefaultInstance() : clientDimensionProto;
    }

    private void setImageBottomMargin(ClientDimensionProto value) {
        if (value != null) {
            this.imageBottomMargin_ = value;
            this.bitField0_ |= 8;
            return;
        }
        throw null;
    }

    private void setImageBottomMargin(ClientDimensionProto.Builder builderForValue) {
        this.imageBottomMargin_ = builderForValue.build();
        this.bitField0_ |= 8;
    }

    /**
     * Same rule as mergeImageSize: a null or default current value is replaced, otherwise the
     * fields are combined through a builder and buildPartial.
     */
    private void mergeImageBottomMargin(ClientDimensionProto value) {
        ClientDimensionProto clientDimensionProto = this.imageBottomMargin_;
        if (clientDimensionProto == null || clientDimensionProto == ClientDimensionProto.getDefaultInstance()) {
            this.imageBottomMargin_ = value;
        } else {
            this.imageBottomMargin_ = ClientDimensionProto.newBuilder(this.imageBottomMargin_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 8;
    }

    /**
     * -9 is ~8, so only the bottom-margin bit is cleared.
     */
    private void clearImageBottomMargin() {
        this.imageBottomMargin_ = null;
        this.bitField0_ &= -9;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public boolean hasText() {
        return (this.bitField0_ & 16) == 16;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public String getText() {
        return this.text_;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public ByteString getTextBytes() {
        return ByteString.copyFromUtf8(this.text_);
    }

    private void setText(String value) {
        if (value != null) {
            this.bitField0_ |= 16;
            this.text_ = value;
            return;
        }
        throw null;
    }

    /**
     * -17 is ~16; the text is reset to the default instance's empty string so getText never
     * returns null.
     */
    private void clearText() {
        this.bitField0_ &= -17;
        this.text_ = getDefaultInstance().getText();
    }

    private void setTextBytes(ByteString value) {
        if (value != null) {
            this.bitField0_ |= 16;
            this.text_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public boolean hasTextColor() {
        return (this.bitField0_ & 32) == 32;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public String getTextColor() {
        return this.textColor_;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public ByteString getTextColorBytes() {
        return ByteString.copyFromUtf8(this.textColor_);
    }

    private void setTextColor(String value) {
        if (value != null) {
            this.bitField0_ |= 32;
            this.textColor_ = value;
            return;
        }
        throw null;
    }

    /**
     * -33 is ~32, which drops only the textColor bit before the value is reset to the default's
     * empty string.
     */
    private void clearTextColor() {
        this.bitField0_ &= -33;
        this.textColor_ = getDefaultInstance().getTextColor();
    }

    private void setTextColorBytes(ByteString value) {
        if (value != null) {
            this.bitField0_ |= 32;
            this.textColor_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public boolean hasTextSize() {
        return (this.bitField0_ & 64) == 64;
    }

    @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
    public ClientDimensionProto getTextSize() {
        ClientDimensionProto clientDimensionProto = this.textSize_;
        return clientDimensionProto == null ? ClientDimensionProto.getDefaultInstance() : clientDimensionProto;
    }

    private void setTextSize(ClientDimensionProto value) {
        if (value != null) {
            this.textSize_ = value;
            this.bitField0_ |= 64;
            return;
        }
        throw null;
    }

    private void setTextSize(ClientDimensionProto.Builder builderForValue) {
        this.textSize_ = builderForValue.build();
        this.bitField0_ |= 64;
    }

    /**
     * Follows the same replace-or-merge rule as the other message fields, then marks bit 64 as set
     * even when the merged value is the default.
     */
    private void mergeTextSize(ClientDimensionProto value) {
        ClientDimensionProto clientDimensionProto = this.textSize_;
        if (clientDimensionProto == null || clientDimensionProto == ClientDimensionProto.getDefaultInstance()) {
            this.textSize_ = value;
        } else {
            this.textSize_ = ClientDimensionProto.newBuilder(this.textSize_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 64;
    }

    /**
     * -65 is ~64, so only the textSize bit is cleared.
     */
    private void clearTextSize() {
        this.textSize_ = null;
        this.bitField0_ &= -65;
    }

    /**
     * Writes present fields in ascending field number, 1 through 7, followed by any unknown fields
     * kept from parsing, so fields this class does not know survive a parse and re-serialize round
     * trip.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            // Guarded by the presence bit, so an explicitly set empty string is still written,
            // while an unset one is skipped.
            output.writeString(1, getImageUrl());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeMessage(2, getImageSize());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeMessage(3, getImageTopMargin());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeMessage(4, getImageBottomMargin());
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeString(5, getText());
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeString(6, getTextColor());
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeMessage(7, getTextSize());
        }
        // Re-emits bytes that the parser could not match to a known tag.
        this.unknownFields.writeTo(output);
    }

    /**
     * The byte count computed here must match what writeTo emits, because length-prefixed writers
     * use it to frame this message inside a parent.
     */
    @Override
    public int getSerializedSize() {
        // -1 marks "not computed yet". Once a size is stored, later calls return it without
        // walking the fields again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField0_ & 1) == 1) {
            // The first present field starts the running total. Each later field adds its tag,
            // length prefix and payload size through the CodedOutputStream helpers.
            size2 = 0 + CodedOutputStream.computeStringSize(1, getImageUrl());
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += CodedOutputStream.computeMessageSize(2, getImageSize());
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeMessageSize(3, getImageTopMargin());
        }
        if ((this.bitField0_ & 8) == 8) {
            size2 += CodedOutputStream.computeMessageSize(4, getImageBottomMargin());
        }
        if ((this.bitField0_ & 16) == 16) {
            size2 += CodedOutputStream.computeStringSize(5, getText());
        }
        if ((this.bitField0_ & 32) == 32) {
            size2 += CodedOutputStream.computeStringSize(6, getTextColor());
        }
        if ((this.bitField0_ & 64) == 64) {
            size2 += CodedOutputStream.computeMessageSize(7, getTextSize());
        }
        // Unknown fields are counted too, matching the final step of writeTo.
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    /**
     * All parseFrom overloads hand DEFAULT_INSTANCE to the library as the template for a fresh
     * mutable instance, which the library then fills through dynamicMethod's MERGE_FROM_STREAM
     * case.
     */
    public static OverlayImageProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (OverlayImageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OverlayImageProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (OverlayImageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OverlayImageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (OverlayImageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OverlayImageProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (OverlayImageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OverlayImageProto parseFrom(InputStream input) throws IOException {
        return (OverlayImageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OverlayImageProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OverlayImageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then only that many bytes, so several messages can be
     * read one after another from the same stream.
     */
    public static OverlayImageProto parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static OverlayImageProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OverlayImageProto) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OverlayImageProto parseFrom(CodedInputStream input) throws IOException {
        return (OverlayImageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OverlayImageProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OverlayImageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder starts from the empty default instance and copies it before its first write.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from the default and merges the prototype in, so the builder begins with every field
     * that is set in the prototype.
     */
    public static Builder newBuilder(OverlayImageProto prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * Single entry point the protobuf runtime uses for instance creation, merging, parsing and
     * parser lookup. The library picks the case, and arg0 and arg1 change meaning per case.
     */
    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new OverlayImageProto();
            case IS_INITIALIZED:
                // Returns the non-null default instance without checking any field.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Nothing to freeze: the fields are Strings and ClientDimensionProto messages, and
                // no list-valued field exists here.
                return null;
            case NEW_BUILDER:
                return new Builder();
            // arg0 is the visitor and arg1 the other message. The visitor decides per field which
            // value wins, for example taking the other's value during a merge.
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                OverlayImageProto other = (OverlayImageProto) arg1;
                // String fields pass both presence flags so the visitor can tell a set-to-empty
                // value from an unset one.
                this.imageUrl_ = visitor.visitString(hasImageUrl(), this.imageUrl_, other.hasImageUrl(), other.imageUrl_);
                // Message fields pass only the references; a null reference stands for unset.
                this.imageSize_ = (ClientDimensionProto) visitor.visitMessage(this.imageSize_, other.imageSize_);
                this.imageTopMargin_ = (ClientDimensionProto) visitor.visitMessage(this.imageTopMargin_, other.imageTopMargin_);
                this.imageBottomMargin_ = (ClientDimensionProto) visitor.visitMessage(this.imageBottomMargin_, other.imageBottomMargin_);
                this.text_ = visitor.visitString(hasText(), this.text_, other.hasText(), other.text_);
                this.textColor_ = visitor.visitString(hasTextColor(), this.textColor_, other.hasTextColor(), other.textColor_);
                this.textSize_ = (ClientDimensionProto) visitor.visitMessage(this.textSize_, other.textSize_);
                // Only a merge unions the presence bits. For example, this=0b0001 merged with
                // other=0b0100 gives 0b0101. Other visitors leave bitField0_ as it is.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            // arg0 is the input stream and arg1 the extension registry. Reads tags until end of
            // input or an end-group tag.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is (fieldNumber << 3) | wireType. Every known field here is
                        // length-delimited (wire type 2), so field 1 gives 10, field 2 gives 18,
                        // field 3 gives 26, and so on up to field 7, which gives 58.
                        int tag = input.readTag();
                        // readTag returns 0 at the end of the input, which ends the loop normally.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // For a string field, a later occurrence in the stream overwrites an
                            // earlier one.
                            String s = input.readString();
                            this.bitField0_ |= 1;
                            this.imageUrl_ = s;
                        } else if (tag == 18) {
                            // If imageSize was already read earlier in this stream, its old value
                            // is kept in a builder so the new occurrence merges into it instead of
                            // replacing it.
                            ClientDimensionProto.Builder subBuilder = (this.bitField0_ & 2) == 2 ? this.imageSize_.toBuilder() : null;
                            this.imageSize_ = (ClientDimensionProto) input.readMessage(ClientDimensionProto.parser(), extensionRegistry);
                            // Merging the freshly read message over the earlier one means fields
                            // set in the later occurrence win and the rest are kept.
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.imageSize_);
                                this.imageSize_ = (ClientDimensionProto) subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 2;
                        } else if (tag == 26) {
                            ClientDimensionProto.Builder subBuilder2 = (this.bitField0_ & 4) == 4 ? this.imageTopMargin_.toBuilder() : null;
                            this.imageTopMargin_ = (ClientDimensionProto) input.readMessage(ClientDimensionProto.parser(), extensionRegistry);
                            if (subBuilder2 != null) {
                                subBuilder2.mergeFrom(this.imageTopMargin_);
                                this.imageTopMargin_ = (ClientDimensionProto) subBuilder2.buildPartial();
                            }
                            this.bitField0_ |= 4;
                        } else if (tag == 34) {
                            ClientDimensionProto.Builder subBuilder3 = (this.bitField0_ & 8) == 8 ? this.imageBottomMargin_.toBuilder() : null;
                            this.imageBottomMargin_ = (ClientDimensionProto) input.readMessage(ClientDimensionProto.parser(), extensionRegistry);
                            if (subBuilder3 != null) {
                                subBuilder3.mergeFrom(this.imageBottomMargin_);
                                this.imageBottomMargin_ = (ClientDimensionProto) subBuilder3.buildPartial();
                            }
                            this.bitField0_ |= 8;
                        } else if (tag == 42) {
                            String s2 = input.readString();
                            this.bitField0_ |= 16;
                            this.text_ = s2;
                        } else if (tag == 50) {
                            String s3 = input.readString();
                            this.bitField0_ |= 32;
                            this.textColor_ = s3;
                        } else if (tag == 58) {
                            ClientDimensionProto.Builder subBuilder4 = (this.bitField0_ & 64) == 64 ? this.textSize_.toBuilder() : null;
                            this.textSize_ = (ClientDimensionProto) input.readMessage(ClientDimensionProto.parser(), extensionRegistry);
                            if (subBuilder4 != null) {
                                subBuilder4.mergeFrom(this.textSize_);
                                this.textSize_ = (ClientDimensionProto) subBuilder4.buildPartial();
                            }
                            this.bitField0_ |= 64;
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Falls through to the shared return at the end of the method, which yields
                // DEFAULT_INSTANCE.
                break;
            // No work here; the shared return at the end of the method supplies DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the unlocked check skips the lock once PARSER exists,
                // and the second check inside the lock stops two threads from each creating a
                // parser.
                if (PARSER == null) {
                    synchronized (OverlayImageProto.class) {
                        if (PARSER == null) {
                            // The parser creates each message from DEFAULT_INSTANCE and fills it
                            // through MERGE_FROM_STREAM above.
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached only from the MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE cases.
        return DEFAULT_INSTANCE;
    }

    public static OverlayImageProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Goes through getParserForType, which ends in the GET_PARSER case, so all callers share the
     * same lazily created parser.
     */
    public static Parser<OverlayImageProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Freezes the shared default before any caller can obtain it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Mutable front end over a private OverlayImageProto held in instance. Reads pass straight
     * through. Each write first calls copyOnWrite and then the message's private setter, and
     * returns this so calls can be chained.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<OverlayImageProto, Builder> implements OverlayImageProtoOrBuilder {
        /**
         * Seeds the builder with the default instance; the first write replaces it with a private
         * copy, so the frozen default is never changed.
         */
        private Builder() {
            super(OverlayImageProto.DEFAULT_INSTANCE);
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public boolean hasImageUrl() {
            return ((OverlayImageProto) this.instance).hasImageUrl();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public String getImageUrl() {
            return ((OverlayImageProto) this.instance).getImageUrl();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public ByteString getImageUrlBytes() {
            return ((OverlayImageProto) this.instance).getImageUrlBytes();
        }

        public Builder setImageUrl(String value) {
            // Copies the held instance first if it may already be shared with a built message, so
            // earlier build() results keep their values.
            copyOnWrite();
            ((OverlayImageProto) this.instance).setImageUrl(value);
            return this;
        }

        public Builder clearImageUrl() {
            copyOnWrite();
            ((OverlayImageProto) this.instance).clearImageUrl();
            return this;
        }

        public Builder setImageUrlBytes(ByteString value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setImageUrlBytes(value);
            return this;
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public boolean hasImageSize() {
            return ((OverlayImageProto) this.instance).hasImageSize();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public ClientDimensionProto getImageSize() {
            return ((OverlayImageProto) this.instance).getImageSize();
        }

        /**
         * A null value reaches the private setter and throws NullPointerException there, after
         * copyOnWrite has already run.
         */
        public Builder setImageSize(ClientDimensionProto value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setImageSize(value);
            return this;
        }

        public Builder setImageSize(ClientDimensionProto.Builder builderForValue) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setImageSize(builderForValue);
            return this;
        }

        /**
         * Combines with any existing size through the message-level merge rule instead of
         * replacing it.
         */
        public Builder mergeImageSize(ClientDimensionProto value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).mergeImageSize(value);
            return this;
        }

        /**
         * Leaves the size null and its bit clear, so getImageSize returns the default and
         * hasImageSize returns false.
         */
        public Builder clearImageSize() {
            copyOnWrite();
            ((OverlayImageProto) this.instance).clearImageSize();
            return this;
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public boolean hasImageTopMargin() {
            return ((OverlayImageProto) this.instance).hasImageTopMargin();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public ClientDimensionProto getImageTopMargin() {
            return ((OverlayImageProto) this.instance).getImageTopMargin();
        }

        public Builder setImageTopMargin(ClientDimensionProto value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setImageTopMargin(value);
            return this;
        }

        public Builder setImageTopMargin(ClientDimensionProto.Builder builderForValue) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setImageTopMargin(builderForValue);
            return this;
        }

        /**
         * Merges rather than replaces whenever a non-default top margin is already held.
         */
        public Builder mergeImageTopMargin(ClientDimensionProto value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).mergeImageTopMargin(value);
            return this;
        }

        public Builder clearImageTopMargin() {
            copyOnWrite();
            ((OverlayImageProto) this.instance).clearImageTopMargin();
            return this;
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public boolean hasImageBottomMargin() {
            return ((OverlayImageProto) this.instance).hasImageBottomMargin();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public ClientDimensionProto getImageBottomMargin() {
            return ((OverlayImageProto) this.instance).getImageBottomMargin();
        }

        public Builder setImageBottomMargin(ClientDimensionProto value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setImageBottomMargin(value);
            return this;
        }

        public Builder setImageBottomMargin(ClientDimensionProto.Builder builderForValue) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setImageBottomMargin(builderForValue);
            return this;
        }

        public Builder mergeImageBottomMargin(ClientDimensionProto value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).mergeImageBottomMargin(value);
            return this;
        }

        public Builder clearImageBottomMargin() {
            copyOnWrite();
            ((OverlayImageProto) this.instance).clearImageBottomMargin();
            return this;
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public boolean hasText() {
            return ((OverlayImageProto) this.instance).hasText();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public String getText() {
            return ((OverlayImageProto) this.instance).getText();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public ByteString getTextBytes() {
            return ((OverlayImageProto) this.instance).getTextBytes();
        }

        /**
         * Sets bit 16 even for an empty string, so hasText then reports true.
         */
        public Builder setText(String value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setText(value);
            return this;
        }

        public Builder clearText() {
            copyOnWrite();
            ((OverlayImageProto) this.instance).clearText();
            return this;
        }

        public Builder setTextBytes(ByteString value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setTextBytes(value);
            return this;
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public boolean hasTextColor() {
            return ((OverlayImageProto) this.instance).hasTextColor();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public String getTextColor() {
            return ((OverlayImageProto) this.instance).getTextColor();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public ByteString getTextColorBytes() {
            return ((OverlayImageProto) this.instance).getTextColorBytes();
        }

        public Builder setTextColor(String value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setTextColor(value);
            return this;
        }

        public Builder clearTextColor() {
            copyOnWrite();
            ((OverlayImageProto) this.instance).clearTextColor();
            return this;
        }

        public Builder setTextColorBytes(ByteString value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setTextColorBytes(value);
            return this;
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public boolean hasTextSize() {
            return ((OverlayImageProto) this.instance).hasTextSize();
        }

        @Override // org.chromium.chrome.browser.autofill_assistant.proto.OverlayImageProtoOrBuilder
        public ClientDimensionProto getTextSize() {
            return ((OverlayImageProto) this.instance).getTextSize();
        }

        /**
         * Replaces any earlier text size outright; use mergeTextSize to keep its fields.
         */
        public Builder setTextSize(ClientDimensionProto value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setTextSize(value);
            return this;
        }

        public Builder setTextSize(ClientDimensionProto.Builder builderForValue) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).setTextSize(builderForValue);
            return this;
        }

        /**
         * When no real text size is held, the argument is stored as given; otherwise the fields
         * are combined.
         */
        public Builder mergeTextSize(ClientDimensionProto value) {
            copyOnWrite();
            ((OverlayImageProto) this.instance).mergeTextSize(value);
            return this;
        }

        /**
         * Drops both the value and bit 64, leaving the other fields and their bits as they were.
         */
        public Builder clearTextSize() {
            copyOnWrite();
            ((OverlayImageProto) this.instance).clearTextSize();
            return this;
        }
    }
}
