/*
 * Lets code subclass net.minecraft.class_339 while working in holder types. Each overridden
 * class_339 method is sealed as final and only forwards to a method ending in 2, whose default
 * body calls the superclass implementation. A subclass changes behavior by overriding the 2
 * method, and every caller reaches that override, including game code holding a class_339
 * reference and the ClickableWidget holder. Raw arguments and results are wrapped into Text,
 * MutableText or SoundManager on the way in and unwrapped on the way out. The Mapped accessors
 * read and write inherited fields directly, outside this routing.
 */
package cn.garvelio.rte.mapping.holder;

public abstract class ClickableWidgetAbstractMapping extends net.minecraft.class_339{
    public boolean mouseReleased2(double mouseX, double mouseY, int button){
        // Calls super, not this: calling method_25406 here would re-enter the final override below
        // and recurse until the stack overflows. Every default 2 method in the class follows the
        // same rule.
        return super.method_25406(mouseX, mouseY, button);
    }
    @Override
    public final boolean method_25406(double mouseX, double mouseY, int button) {
        return this.mouseReleased2(mouseX, mouseY, button);
    }

    public int getHeight2(){
        return super.method_25364();
    }
    @Override
    public final int method_25364() {
        return this.getHeight2();
    }

    public int getWidth2(){
        return super.method_25368();
    }
    @Override
    public final int method_25368() {
        return this.getWidth2();
    }

    
    public void playDownSound2(SoundManager soundManager){
        
        // The final override below wraps the raw argument in a new SoundManager before calling
        // this, and this default unwraps it via data, so subclasses only ever see the holder type.
        super.method_25354(soundManager.data);
    }
    @Override
    public final void method_25354(net.minecraft.class_1144 soundManager) {
        this.playDownSound2(new SoundManager(soundManager));
    }


    public boolean keyReleased2(int keyCode, int scanCode, int modifiers){
        return super.method_16803(keyCode, scanCode, modifiers);
    }
    @Override
    public final boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return this.keyReleased2(keyCode, scanCode, modifiers);
    }
    
    /**
     * Protected like its superclass counterpart, so only subclasses and this package can call or
     * override it; the same holds for clicked2, getNarrationMessage2 and onDrag2.
     */
    protected boolean isValidClickButton2(int button){
        return super.method_25351(button);
    }
    @Override
    protected final boolean method_25351(int button) {
        return this.isValidClickButton2(button);
    }
    public void setWidth2(int width){
        super.method_25358(width);
    }
    @Override
    public final void method_25358(int width) {
        this.setWidth2(width);
    }
    
    protected boolean clicked2(double mouseX, double mouseY){
        return super.method_25361(mouseX, mouseY);
    }
    @Override
    protected final boolean method_25361(double mouseX, double mouseY) {
        return this.clicked2(mouseX, mouseY);
    }
    public void setMessage2(Text message){
        super.method_25355(message.data);
    }
    @Override
    public final void method_25355(net.minecraft.class_2561 message) {
        this.setMessage2(new Text(message));
    }
    public Text getMessage2(){
        return new Text(super.method_25369());
    }
    @Override
    public final net.minecraft.class_2561 method_25369() {
        // A subclass may return null from getMessage2, and that maps to a null raw message instead
        // of a NullPointerException on data; the default never returns null because it always
        // builds a new Text.
        var message = this.getMessage2();
        return message==null?null:message.data;
    }
    protected MutableText getNarrationMessage2(){
        return new MutableText(super.method_25360());
    }
    @Override
    protected final net.minecraft.class_5250 method_25360() {
        // Applies the same null mapping as method_25369, here to the narration text from
        // getNarrationMessage2.
        var narrationMessage = this.getNarrationMessage2();
        return narrationMessage==null?null:narrationMessage.data;
    }
    
    public boolean charTyped2(char chr, int modifiers){
        return super.method_25400(chr, modifiers);
    }
    @Override
    public final boolean method_25400(char chr, int modifiers) {
        return this.charTyped2(chr, modifiers);
    }
    
    public void onRelease2(double mouseX, double mouseY){
        super.method_25357(mouseX, mouseY);
    }
    @Override
    public final void method_25357(double mouseX, double mouseY) {
        this.onRelease2(mouseX, mouseY);
    }
    
    public boolean mouseDragged2(double mouseX, double mouseY, int button, double deltaX, double deltaY){
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }
    @Override
    public final boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return this.mouseDragged2(mouseX, mouseY, button, deltaX, deltaY);
    }
    
    /**
     * The only constructor: it reads message.data, so a null Text throws NullPointerException
     * before the superclass is built, and every subclass must pass x, y, width and height through
     * it.
     */
    public ClickableWidgetAbstractMapping(int x, int y, int width, int height, Text message) {
        super(x, y, width, height, message.data);
    }
    public void onClick2(double mouseX, double mouseY){
        super.method_25348(mouseX, mouseY);
    }
    @Override
    public final void method_25348(double mouseX, double mouseY) {
        this.onClick2(mouseX, mouseY);
    }
    
    public boolean keyPressed2(int keyCode, int scanCode, int modifiers){
        return super.method_25404(keyCode, scanCode, modifiers);
    }
    @Override
    public final boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return this.keyPressed2(keyCode, scanCode, modifiers);
    }
    
    public void mouseMoved2(double mouseX, double mouseY){
        super.method_16014(mouseX, mouseY);
    }
    @Override
    public final void method_16014(double mouseX, double mouseY) {
        this.mouseMoved2(mouseX, mouseY);
    }
    
    public boolean mouseClicked2(double mouseX, double mouseY, int button){
        return super.method_25402(mouseX, mouseY, button);
    }
    @Override
    public final boolean method_25402(double mouseX, double mouseY, int button) {
        return this.mouseClicked2(mouseX, mouseY, button);
    }
    
    public boolean isFocused2(){
        return super.method_25370();
    }
    @Override
    public final boolean method_25370() {
        return this.isFocused2();
    }
    
    public void setAlpha2(float alpha){
        super.method_25350(alpha);
    }
    @Override
    public final void method_25350(float alpha) {
        this.setAlpha2(alpha);
    }
    
    protected void onDrag2(double mouseX, double mouseY, double deltaX, double deltaY){
        super.method_25349(mouseX, mouseY, deltaX, deltaY);
    }
    @Override
    protected final void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
        this.onDrag2(mouseX, mouseY, deltaX, deltaY);
    }
    
    public boolean isMouseOver2(double mouseX, double mouseY){
        return super.method_25405(mouseX, mouseY);
    }
    @Override
    public final boolean method_25405(double mouseX, double mouseY) {
        return this.isMouseOver2(mouseX, mouseY);
    }
    public int getHeightMapped() {
        // Reads field_22759 directly and ignores any getHeight2 override; likewise setWidthMapped
        // writes field_22758 without going through setWidth2.
        return this.field_22759;
    }
    public void setHeightMapped(int heightMapped) {
        this.field_22759 = heightMapped;
    }
    public int getWidthMapped() {
        return this.field_22758;
    }
    public void setWidthMapped(int widthMapped) {
        this.field_22758 = widthMapped;
    }
    public boolean getHoveredMapped() {
        return this.field_22762;
    }
    public void setHoveredMapped(boolean hoveredMapped) {
        this.field_22762 = hoveredMapped;
    }
    public float getAlphaMapped() {
        return this.field_22765;
    }
    public void setAlphaMapped(float alphaMapped) {
        this.field_22765 = alphaMapped;
    }
    public boolean getActiveMapped() {
        return this.field_22763;
    }
    public void setActiveMapped(boolean activeMapped) {
        this.field_22763 = activeMapped;
    }
    public boolean getVisibleMapped() {
        return this.field_22764;
    }
    public void setVisibleMapped(boolean visibleMapped) {
        this.field_22764 = visibleMapped;
    }
}
