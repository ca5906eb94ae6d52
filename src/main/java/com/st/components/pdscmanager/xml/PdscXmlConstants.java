package com.st.components.pdscmanager.xml;

/**
 * Constants shared by the pdsc (CMSIS pack description) classes.
 */
public interface PdscXmlConstants
{
    /** Lower-case parts of board names that give the board type (first match wins) */
    String[] DBoard_TypeListCte = { "nucleo", "discovery", "disco", "-dk", "eval", "-ev" };

    /** Board type names, index-parallel to DBoard_TypeListCte */
    String[] DBoard_TypeNameListCte = { "Nucleo", "Discovery", "Discovery", "Discovery", "Evaluation", "Evaluation" };

    /** Board features: { feature@type, default feature name, "P" when the feature is a peripheral } */
    String[][] BoardFeaturesListCte = {
        { "ODbg", "Integrated Debug Adapter", "" },
        { "XTAL", "Crystal Oscillator", "" },
        { "PWR", "Power Supply", "" },
        { "PWRSock", "Power Socket", "" },
        { "Batt", "Battery", "" },
        { "Curr", "Current", "" },
        { "CoreOther", "Other Core Feature", "" },
        { "RAM", "RAM", "" },
        { "ROM", "Flash", "" },
        { "Memory", "Memory", "" },
        { "MemCard", "SD/microSD/MMC Card Holder", "P" },
        { "MemoryOther", "Other Memory Type", "" },
        { "DIO", "Digital I/Os", "P" },
        { "AIO", "Analog I/Os", "P" },
        { "Proto", "Prototyping Area", "" },
        { "USB", "USB", "P" },
        { "ETH", "Ethernet", "P" },
        { "SPI", "SPI", "P" },
        { "I2C", "I2C", "P" },
        { "RS232", "RS232", "P" },
        { "RS422", "RS422", "P" },
        { "RS485", "RS485", "P" },
        { "CAN", "CAN", "P" },
        { "IrDA", "Diode", "P" },
        { "LineIn", "Line In", "P" },
        { "LineOut", "Line Out", "P" },
        { "MIC", "Microphone", "P" },
        { "Edge", "Edge", "" },
        { "ConnOther", "Other Connector Type", "" },
        { "Button", "Push-buttons", "P" },
        { "Poti", "Potentiometer", "P" },
        { "Joystick", "Joystick", "P" },
        { "Touch", "Touch Keys/Area", "P" },
        { "ContOther", "Other Control", "" },
        { "Accelerometer", "Accelerometer", "P" },
        { "Gyro", "Gyroscope", "P" },
        { "Compass", "Digital Compass", "P" },
        { "TempSens", "Temperature Sensor", "P" },
        { "PressSens", "Pressure Sensor", "P" },
        { "LightSens", "Ambient Light Sensor", "P" },
        { "SensOther", "Other Sensor", "" },
        { "CustomFF", "Custom Formfactor", "" },
        { "ArduinoFF", "Arduino Formfactor", "" },
        { "FreedomFF", "Freedom Formfactor", "" },
        { "TowerFF", "Tower Formfactor", "" },
        { "LED", "LEDs", "P" },
        { "Camera", "Camera", "P" },
        { "LCD", "LCD", "P" },
        { "GLCD", "GLCD", "P" },
        { "Speaker", "Speaker", "P" },
        { "VirtualHW", "Arm Virtual Hardware", "" },
        { "Other", "Other Feature", "" }
    };
}
